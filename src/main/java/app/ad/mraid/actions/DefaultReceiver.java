package app.ad.mraid.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

// fallback for action cases where a user doesnt provide/use a callback.
public class DefaultReceiver extends ResultReceiver {

    public DefaultReceiver( MraidAction action, Handler handler) {
        super(handler);
    }

    /**
     * Only the base implementation runs, so every result code and bundle is dropped.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
    }

}
