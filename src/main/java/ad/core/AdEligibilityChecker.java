/*
 * Decides whether an ad configuration may be shown for a key and format at a given time. canPlay
 * checks the display window, then requires a COMPLETE load for full-cache movies, then checks
 * creative support. isEligible works on a loaded item. It checks creative support, expiry, time
 * ranges, SDK-enabled formats, key exclusion and allow lists, remaining count and load level.
 * hasSupportedCreative is the check both paths share.
 */
package ad.core;

import app.ad.AdFormat;
import app.ad.AdRequest2;
import app.ad.CreativeType;
import ad.config.AdConfig;
import app.sdk.ad.core.model.AdSize;
import app.ad.core.model.PlayerType;
import app.sdk.ad.core.model.Slot;
import app.sdk.ad.core.model.TimeRange;
import app.overlay.settings.ViewSettings;
import ads.moat.MoatStatus;
import ads.moat.MoatTracker;

/**
* Class to check eligibility of ads.
*/

public class AdEligibilityChecker {
    private static final String TAG = AdEligibilityChecker.class.toString();

    public final AdRequest2 sdk;

    public AdEligibilityChecker(AdRequest2 sdk) {
        this.sdk = sdk;
    }

    /**
     * True only if the ad has not expired and at least one view setting shares its priority with
     * some slot. An expireAt equal to tNow still passes, and empty view settings or slots always
     * give false.
     */
    public boolean isWithinDisplayWindow(AdConfig adConfig, long tNow) {
        // Narrow by expiration period
        if (adConfig.expireAt < tNow)
            return false;

        // Narrow by display period
        for (ViewSettings viewSettings : adConfig.viewSettings) {
            for (Slot slot : adConfig.slots) {
                if (slot.priority == viewSettings.priority.intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSupportedCreative(AdConfig adConfig, String key, AdFormat f) {
        // An ad carrying a Moat config is unsupported unless the Moat tracker status is
        // EXISTS_AND_ENABLED.
        if (adConfig.moatInfo != null && adConfig.moatInfo.config != null && MoatTracker.status != MoatStatus.EXISTS_AND_ENABLED) {
            return false;
        }

        if (AdConfig.findViewSettings(adConfig, key) == null) {
            return false;
        }

        // Narrow by Ad size and creative
        AdSize outerAdSize = adConfig.adSize;
        ViewSettings viewSettings = AdConfig.findViewSettings(adConfig, key);
        boolean supported = false;
        if (viewSettings != null) {
            // cases are ordinals of AdFormat
            switch (f.ordinal()) {
                case 2:
                    supported = (viewSettings.positions != null && outerAdSize.preset != AdSize.Preset.FREE_SIZE);
                    break;
                case 4:
                    supported = (viewSettings.placeholder != null) && (outerAdSize.preset == AdSize.Preset.W320_H180 || outerAdSize.preset == AdSize.Preset.W640_H360);
                    break;
                case 6:
                    supported = (viewSettings.overlay != null);
                    break;
                case 7:
                    supported = (viewSettings.extras != null);
                    break;
            }
        }
        return supported;
    }


    /**
     * Returns false at the first failing check: display window, then load level for MOVIE
     * creatives on FULL_CACHE_PLAYER (only COMPLETE passes), then creative support.
     */
    public boolean canPlay(AdConfig adConfig, String key, AdFormat f, LoadLevel level, long tNow) {
        if (!isWithinDisplayWindow(adConfig, tNow))
            return false;

        // Narrow by resource state
        if (adConfig.creativeType == CreativeType.MOVIE && adConfig.playerType == PlayerType.FULL_CACHE_PLAYER && level != LoadLevel.COMPLETE)
            return false;

        if (!hasSupportedCreative(adConfig, key, f)) {
            return false;
        }

        return true;
    }


    /**
     * Unlike canPlay, this does not match slot priorities. It adds schedule, format, key, count
     * and load-level rules for an already loaded item.
     */
    public boolean isEligible(AdLoadedItem adLoadedItem, String key, AdFormat f, long tNow) {
        if (!hasSupportedCreative(adLoadedItem.ad, key, f)) {
            return false;
        }

        if (adLoadedItem.ad.expireAt < tNow)
            return false;

        // Null or empty timeRanges means no schedule limit. Otherwise tNow must fall in some
        // half-open range [start, end), e.g. start 100 and end 200 accepts 199 but not 200.
        if (adLoadedItem.ad.timeRanges != null && adLoadedItem.ad.timeRanges.size() > 0) {
            boolean eligible = false;
            for (TimeRange range : adLoadedItem.ad.timeRanges) {
                if (range.start <= tNow && tNow < range.end) {
                    eligible = true;
                    break;
                }
            }

            if (!eligible)
                return false;
        }

        // A format missing from the SDK request flags is rejected whatever the ad allows.
        if (!sdk.flags.contains(f))
            return false;

        // Exclusion is checked before the allow list, so a key in both is rejected. A null allow
        // list admits every key that is not excluded.
        if (adLoadedItem.ad.excludedKeys != null && adLoadedItem.ad.excludedKeys.contains(key)) {
            return false;
        }
        if (adLoadedItem.ad.allowedKeys != null && !adLoadedItem.ad.allowedKeys.contains(key)) {
            return false;
        }

        // Zero or negative remaining count always rejects.
        if (adLoadedItem.remainingCount <= 0) {
            return false;
        }

        // Only ENOUGH or COMPLETE load levels qualify. An availableFrom equal to tNow already
        // counts as passed.
        if (adLoadedItem.loadLevel == LoadLevel.COMPLETE || adLoadedItem.loadLevel == LoadLevel.ENOUGH) {
            // Eligible once its available time has passed
            if (adLoadedItem.availableFrom <= tNow) {
                return true;
            }
        }
        return false;
    }
}
