package app.ad.core.model;

/**
 * Identity of one ad: campaign, creative, ad id and version. Used as a map key (expiries, placement
 * entries). Equality goes by ad id, version and creative, the values the stored ad list keeps
 * (AdConfigSerializer); the campaign id only feeds macros.
 */
public class AdItem {
    public final int campaignId;
    public final int creativeId;
    public final String adId;
    public final int adVersion;

    public AdItem(int campaignId, int creativeId, String adId, int adVersion) {
        this.campaignId = campaignId;
        this.creativeId = creativeId;
        this.adId = adId;
        this.adVersion = adVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AdItem.class != o.getClass()) return false;
        AdItem that = (AdItem) o;
        return creativeId == that.creativeId && adVersion == that.adVersion
                && (adId != null ? adId.equals(that.adId) : that.adId == null);
    }

    @Override
    public int hashCode() {
        int result = creativeId;
        result = 31 * result + (adId != null ? adId.hashCode() : 0);
        result = 31 * result + adVersion;
        return result;
    }
}
