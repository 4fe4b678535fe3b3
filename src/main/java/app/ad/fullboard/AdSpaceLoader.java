/*
 * Starts an ad-space request on a background thread and reports failures to the
 * AdManager2.AdSpaceCallback given at construction. If the request's adSpaces text is null or
 * empty, it is rejected at once with INVALID_AD_SPACES. Otherwise an AdSpaceFetchTask receives
 * this loader, the request, a new result holder and a latch. A later onAdLoadFailed call is
 * reported as FAILED_AD_REQUEST.
 */
package app.ad.fullboard;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdSpaceLoader implements AdLoader.AdLoadListener {

    public final AdManager2 adManager;
    public final AdManager2.AdSpaceCallback listener;

    public AdSpaceLoader(final AdManager2 adManager, final AdManager2.AdSpaceCallback listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    @Override
    public void loadAdSpaces(final AdSpaceRequest adSpaceRequest) {
        if (TextUtils.isEmpty(adSpaceRequest.adSpaces)) {
            final AdManager2.AdSpaceCallback listener = this.listener;
            listener.onAdSpaceError(AdManager2.AdSpaceErrorCode.INVALID_AD_SPACES);
            return;
        }
        AdManager2.AdSpaceResult adSpaceResult = new AdManager2.AdSpaceResult();
        // The latch starts at two and goes only to the task; this method never waits on it, so it
        // returns as soon as the task is queued.
        CountDownLatch latch = new CountDownLatch(2);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new AdSpaceFetchTask(this, adSpaceRequest, adSpaceResult, latch));
        // shutdown refuses further tasks but lets the queued one finish, after which the
        // executor's single thread can end instead of staying alive.
        executorService.shutdown();

    }

    @Override
    public void onAdLoadFailed(AdLoader.AdLoadError adLoadError) {
        final AdManager2.AdSpaceCallback listener = this.listener;
        listener.onAdSpaceError(AdManager2.AdSpaceErrorCode.FAILED_AD_REQUEST);
    }
}
