package app.ad.fullboard;

import java.util.concurrent.CountDownLatch;

/**
 * Fetches the requested ad spaces into the result on the loader's thread and counts the latch
 * down when done.
 */
public class AdSpaceFetchTask implements Runnable {

    public final AdSpaceLoader loader;
    public final AdSpaceRequest request;
    public final AdManager2.AdSpaceResult result;
    public final CountDownLatch latch;

    public AdSpaceFetchTask(AdSpaceLoader loader, AdSpaceRequest request, AdManager2.AdSpaceResult result, CountDownLatch latch) {
        this.loader = loader;
        this.request = request;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        result.adSpaces = request.adSpaces;
        latch.countDown();
    }
}
