/*
 * A web view for the HTML shown during video playback, which sends player state and progress to
 * page scripts and exposes a VideoBridge to the page as "nendSDK".
 */
package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;

import ad.view.AdEvent;
import ad.view.VideoBridge;

import app.sensor.location.PlaybackState;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;

@SuppressLint("ViewConstructor")
public class PlayingWebView extends MraidBridge {

    public PlayingWebView(final Context context, BlockingQueue<AdEvent> eventQueue) {
        super(context, eventQueue, AdEvent.Type.HTML_ON_PLAYING);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void setJavascriptInterface(BlockingQueue<AdEvent> eventQueue) {
        addJavascriptInterface(new VideoBridge(
                eventQueue,
                adType), "nendSDK");
    }

    /**
     * Tells the page the player's state, e.g. notifyVideoState('completed', false).
     */
    public void notifyState(PlaybackState state, boolean skipped) {
        // Calls are dropped when isAvailable() reports false. Example of the script built:
        // notifyVideoState('completed', true).
        if (isAvailable()) {
            evaluate("notifyVideoState('" + state.toString().toLowerCase(Locale.ROOT) + "', " + skipped + ")");
        }
    }

    /**
     * Tells the page the position (ms), the state and the played and remaining parts (0 to 1).
     */
    public void notifyProgress(int msec, PlaybackState state, float played, float remaining, boolean skipped) {
        if (isAvailable()) {
            // Locale.ROOT keeps a dot as the decimal separator so the script stays valid;
            // fractions are rounded to two places. Example: 1500 ms, playing, 0.25 played, 0.75
            // remaining gives notifyVideoProgress(1500, 'playing', 0.25, 0.75, false).
            evaluate(String.format(Locale.ROOT, "notifyVideoProgress(%d, '%s', %.2f, %.2f, %s)",
                    msec, state.toString().toLowerCase(Locale.ROOT), played, remaining, skipped));
        }
    }
}
