package app.ad.sdk.core.load;

import ad.core.AdEligibilityChecker;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.core.AdLoadedItem;
import app.cache.request.Request;
import app.cache.request.Slot;
import app.cache.request.SlotPool;
import app.util.Clock;
import app.util.Result;

/**
 * Picks the ad for a request: the first candidate, in the order the slot lists them, that is
 * eligible now and whose placement has a free slot. NO_FILL when there is none.
 */
public class AdSelector {
    public final AdEligibilityChecker checker;
    public final SlotPool slotPool;
    public final Clock clock;

    public AdSelector(AdEligibilityChecker checker, SlotPool slotPool, Clock clock) {
        this.checker = checker;
        this.slotPool = slotPool;
        this.clock = clock;
    }

    public Result<Slot> select(Request request) {
        long now = clock.now();
        for (AdLoadedItem item : request.callbacks) {
            if (!checker.isEligible(item, request.session.token, request.session.format, now)) {
                continue;
            }
            Slot slot = slotPool.acquire(item.ad);
            if (slot != null) {
                return Result.ofValue(slot);
            }
        }
        return Result.ofError(new AdError2(AdErrorCode.NO_FILL, "slot " + request.session.token));
    }
}
