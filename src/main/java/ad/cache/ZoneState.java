/*
 * Per-zone state returned by AdManager.loadZone. canShow answers through the shared AdManager only
 * once app is set and lists the zone, and returns false otherwise.
 */
package ad.cache;

public class ZoneState {
    public boolean canShowFlag;
    public CacheEntry app;

    public boolean canShow(String zoneId) {
        if (this.app != null) {
            if (this.app.zones.containsKey(zoneId)) {
                return AdManager.instance.canShow(zoneId);
            }
        }

        return false;
    }

    public ZoneState() {
    }

    public ZoneState(String zoneId, CacheEntry app) {
        this.app = app;
    }
}
