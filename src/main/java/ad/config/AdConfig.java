package ad.config;

import ad.core.config.LandingAction;
import app.ad.CreativeType;
import app.ad.core.model.AdItem;
import app.ad.core.model.CompletionTrigger;
import app.ad.core.model.PlayerType;
import app.ad.core.model.moat.AdMoatInfo;
import app.ad.sdk.core.model.AdPlaybackType;
import app.ad.sdk.core.model.AdTimingType;
import app.ad.sdk.internal.model.Size;
import app.config.ViewabilitySettings;
import app.config.event.AdEventTracker;
import app.config.event.ViewTrackerConfig;
import app.overlay.AdSlotKey;
import app.overlay.settings.ViewSettings;
import app.sdk.ad.core.model.AdSize;
import app.sdk.ad.core.model.Slot;
import app.sdk.ad.core.model.TimeRange;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ad list delivers it: identity, creative, resources, the slots and view settings
 * it may be shown with, its delivery window, and its beacons and trackers. Fields are set by the
 * reader of the ad list; lists start empty.
 */
public class AdConfig {
    public AdItem item;
    public String adId;

    /**
     * Ads with the same placement key share the limit of maxSlots ads in use at once.
     */
    public String placementKey;
    public int maxSlots = 1;

    public CreativeType creativeType;
    public PlayerType playerType;
    /**
     * Every resource the ad needs; slotKey is its movie, image its image.
     */
    public List<AdSlotKey> slotKeys = new ArrayList<>();
    public AdSlotKey slotKey;
    public AdSlotKey image;
    public Size size;
    public AdSize adSize;
    public float density = 1.0f;
    /**
     * Movie length in ms.
     */
    public Integer duration;
    public MovieSettings movieSettings;
    /**
     * Visible ratio of the view from which a movie plays.
     */
    public double visibilityThreshold;
    public CompletionTrigger completionTrigger = CompletionTrigger.NONE;

    /**
     * Delivery: expiry (ms), display windows, slots with their view settings, and the slot ids it
     * is kept from or limited to (null: no limit).
     */
    public long expireAt;
    public List<TimeRange> timeRanges = new ArrayList<>();
    public List<Slot> slots = new ArrayList<>();
    public List<ViewSettings> viewSettings = new ArrayList<>();
    public List<String> excludedKeys;
    public List<String> allowedKeys;

    /**
     * Beacons: the impression and viewable impression points, the other points that send an action
     * beacon, and the tracker URLs bound to points or to events.
     */
    public app.config.event.AdItem impression;
    public app.config.event.AdItem viewableImpression;
    public List<app.config.event.AdItem> actionTriggers = new ArrayList<>();
    public List<AdEventTracker> eventTrackers = new ArrayList<>();
    public List<app.ad.sdk.core.model.event.AdEventTracker> trackers = new ArrayList<>();
    public AdTimingType timing;
    public AdPlaybackType playbackType;

    /**
     * Measurement: Moat and the verification session, and the viewability settings of the triggers
     * and of the view's tracker.
     */
    public AdMoatInfo moatInfo;
    public ViewabilitySettings viewabilitySettings;
    public ViewabilitySettings trackingConfig;

    /**
     * Where a click leads.
     */
    public LandingAction landingAction = LandingAction.REDIRECT_IN_BROWSER;
    public String appUrl;

    /**
     * The action point bound to this progress point, or null.
     */
    public app.config.event.AdItem findItem(ViewTrackerConfig event) {
        if (actionTriggers == null) {
            return null;
        }
        for (app.config.event.AdItem item : actionTriggers) {
            if (event.equals(item.trigger)) {
                return item;
            }
        }
        return null;
    }

    /**
     * View settings of the ad in the given slot: those with the priority the ad's entry for that
     * slot names. Null when the ad has no entry for the slot or no settings with that priority.
     */
    public static ViewSettings findViewSettings(AdConfig config, String slotId) {
        for (Slot slot : config.slots) {
            if (!slot.slotId.equals(slotId)) {
                continue;
            }
            for (ViewSettings settings : config.viewSettings) {
                if (settings.priority != null && settings.priority.intValue() == slot.priority) {
                    return settings;
                }
            }
        }
        return null;
    }
}
