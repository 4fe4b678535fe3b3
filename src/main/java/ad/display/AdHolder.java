package ad.display;

/**
 * The spot whose template a TemplateLoadTask fetches.
 */
public final class AdHolder {
    public final AdRequest2 request;

    public AdHolder(AdRequest2 request) {
        this.request = request;
    }
}
