package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;

import ad.view.AdEvent;
import ad.view.VideoBridge;

import java.util.concurrent.BlockingQueue;

@SuppressLint("ViewConstructor")
public class PlayingWebView extends MraidBridge {

    public PlayingWebView(final Context context, BlockingQueue<AdEvent> eventQueue) {
        // Events from this view are tagged HTML_ON_PLAYING instead of MRAID.
        super(context, eventQueue, AdEvent.Type.HTML_ON_PLAYING);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void setJavascriptInterface(BlockingQueue<AdEvent> eventQueue) {
        // This uses the same nendSDK name as MraidView, but the object behind it is a VideoBridge.
        addJavascriptInterface(new VideoBridge(
                eventQueue,
                eventTypeName), "nendSDK");
    }
}
