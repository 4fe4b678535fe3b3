package ad.cache;

import java.io.Serializable;

/**
 * Settings of one media (CacheEntry.config), as the media config's "settings" object gives them.
 */
public class TrackingConfig implements Serializable {
    /** Seconds between cache refreshes. */
    public int refreshSeconds = 600;
    /** The view-log upload URL. */
    public String zoneId = "";
    /** Seconds between view-log uploads, and minutes a sent view log is kept. */
    public int limit = 20;
    public String logClickUrl = "";
    /** Whether ads are delivered in test mode ("ad_deliver_test"). */
    public boolean deliverTest;
}
