/*
 * Schedules ad reloads on the main thread for an AdRequest2, which the code casts from the
 * AdListener2 it is given. schedule posts a delayed message only when the scheduler is enabled and
 * visible and none is already queued. When the message fires, the handler submits a GET request
 * through ApiClient with an AdLoadListener and stores the Future in pendingLoad. The handler does
 * not reschedule itself, so schedule must be called again for the next cycle.
 */
package app.ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ad.net.ApiClient;

import app.ad.loader.callback.AdListener2;
import ad.model.AdContent;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public final class RefreshScheduler{

    public final Handler handler;
    public boolean enabled = false;
    public boolean visible = true;
    public final AdListener2 ad;


    public RefreshScheduler(AdListener2 ad){
        if(ad == null){
            throw new NullPointerException("Ad object is null.");
        }
        this.ad = ad;
        this.handler = new RefreshHandler(Looper.getMainLooper(), ad);
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;

        // Enabling while a load is still running posts nothing; a later schedule call is needed.
        if(enabled){
            Future<AdContent> task = ((AdRequest2)ad).pendingLoad;
            //schedule when no request is running
            if(task == null || task.isDone()){
                schedule();
            }
        }
    }

    public void cancel(){
        handler.removeMessages(718);
        Future<AdContent> task = ((AdRequest2)ad).pendingLoad;
        if(task != null) {
            task.cancel(true);
        }

    }

    public boolean schedule(){
        boolean startNew = false;

        if(this.visible && this.enabled) {
            //no second refresh while one is pending
            if(!handler.hasMessages(718)) {
                // The delay is getHeight seconds, which AdRequest2 backs with refreshInterval; the
                // default of 60 gives 60000 ms.
                handler.sendEmptyMessageDelayed(718, ad.getHeight()*1000);
                startNew = true;
            }
        }

        return startNew;
    }

    private static class RefreshHandler extends Handler{

        /**
         * Weak, so a queued message cannot keep the ad alive; if it has been collected the message
         * does nothing.
         */
        public WeakReference<AdListener2> adRef;
        public RefreshHandler(Looper l, AdListener2 ad){
            super(l);
            this.adRef = new WeakReference<>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AdListener2 ad = adRef.get();

            if(ad != null){
                //start a new request only if the previous one is done
                AdRequest2 req = (AdRequest2)ad;
                if(req.isRequestDone()){

                    ApiClient.HttpRequestTask rs = new ApiClient.HttpRequestTask<>(req, null, "GET");
                    //async call
                    Future task = ApiClient.getInstance().submit(rs, new AdLoadListener(req));
                    req.pendingLoad = task;
                }
            }
        }
    }
}
