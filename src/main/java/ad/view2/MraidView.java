package ad.view2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.ResultReceiver;
import android.view.Display;
import android.view.View;

import ad.cache.SdkUtils;
import ad.view.AdEvent;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;

/**
 *
 * This class controls MRAID
 *
 * MRAID仕様の制御を行う
 *
 */
@SuppressLint("ViewConstructor")
public class MraidView extends MraidBridge {

    /**
     * Starts as LOADING. While it stays LOADING, updateLayout and both position updates send
     * nothing to the page.
     */
    public State state;
    public Position defaultPosition;
    public Position currentPosition;
    public ResultReceiver resultReceiver;

    public enum PlacementType {
        INTERSTITIAL
    }

    public enum State {
        HIDDEN,
        LOADING,
        DEFAULT,
        EXPANDED,
        RESIZED
    }

    /**
     * This method notifies the maximum size of the display.
     *
     * @param activity the Activity
     */
    public void updateMaxSize(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        SdkUtils.doNothing();
        // Sizes are converted from pixels to dp before being passed to the page.
        executeScript("notifyMaxSize(" + SdkUtils.pxToDp(size.x, activity) + "," + SdkUtils.pxToDp(size.y, activity) +")");
    }

    /**
     *
     * This method is processed Setting WebView
     *
     *
     * WebViewの各種設定処理を行うメソッド
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * This method loads the content from the given local file path.
     *
     * @param contentPath the path of the content file
     */
    @Override
    public void loadContent(String contentPath) {
        // LOADING is set before the page starts loading, so layout notifications stay off until
        // the state changes, for example through setVisibility.
        setState(State.LOADING);
        this.contentPath = contentPath;
        loadUrl("file://" + contentPath);
    }

    /**
     * This method notifies the real size of the screen.
     *
     * @param activity the Activity
     */
    public void updateScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point(0, 0);
        // getRealSize includes system decorations, unlike the getSize used for the max size, so
        // the screen size can be larger than the max size.
        display.getRealSize(size);

        SdkUtils.doNothing();
        executeScript("notifyScreenSize(" + SdkUtils.pxToDp(size.x, activity) + "," + SdkUtils.pxToDp(size.y, activity) + ")");
    }

    /**
     * Constructor
     *
     * @param context the context from which the {@code WebView} is created
     * @param eventQueue the queue that receives the ad events
     * @param resultReceiver the {@code ResultReceiver} to which events are to be reported
     */
    public MraidView(final Context context, BlockingQueue<AdEvent> eventQueue, ResultReceiver resultReceiver) {
        super(context, eventQueue, AdEvent.Type.MRAID);

        setWebChromeClient(new ConsoleLogChromeClient(this));
        this.state = State.LOADING;
        this.resultReceiver = resultReceiver;

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public static ResultReceiver getResultReceiver(MraidView view) {
        return view.resultReceiver;
    }

    /**
     * This method is process to update the layout
     *
     * @param context the context from which the {@code WebView} is created
     */
    public void updateLayout(Context context) {
        // onDraw calls this on every draw, so nothing is sent until loading has ended.
        if (state == State.LOADING) {
            return;
        }

        // Max and screen sizes need a window manager, so they are sent only when the context is an
        // Activity.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            updateMaxSize(activity);
            updateScreenSize(activity);
        }

        // The default position is sent before the current position.
        updateDefaultPosition();
        updateCurrentPosition();
    }

    /**
     * This method is to notify the MRAID API PlacementType
     * @param placementType the placement type of the ad
     */
    public void sendPlacementType(PlacementType placementType) {
        // INTERSTITIAL becomes 'interstitial'. Locale.ROOT keeps the lowercasing independent of
        // the device locale.
        executeScript("notifyPlacementType('" + placementType.toString().toLowerCase(Locale.ROOT) + "')");
    }

    /**
     * This method is process to notify the error event to MRAID API
     * @param action the name of the MRAID command
     * @param message the description of the error
     */
    public void sendErrorEvent(String action, String message) {
        // Both arguments are placed inside single-quoted JavaScript string literals as they are.
        executeScript("notifyErrorEvent('" + action + "', '" + message + "')");
    }

    /**
     * This method is to notify the MRAID API capability information.
     * Calendar and picture storing are always reported as unsupported.
     * @param isSupportSms whether SMS is supported
     * @param isSupportTel whether phone calls are supported
     * @param isSupportInlineVideo whether inline video is supported
     */
    public void sendSupports(boolean isSupportSms,
                      final boolean isSupportTel,
                      final boolean isSupportInlineVideo) {

        // Argument order is sms, tel, calendar, storePicture, inlineVideo. Booleans format as true
        // or false.
        executeScript(String.format(Locale.ROOT,
                "notifySupports(%s, %s, false, false, %s)",
                isSupportSms,
                isSupportTel,
                isSupportInlineVideo));
    }

    /**
     *
     * This method is process to notify the API to the WebView
     * @param js notify API String
     */
    public void executeScript(final String js) {
        // Scripts are dropped, not queued, while the view is unavailable.
        if (this.isAvailable()) {

            SdkUtils.logDebug("Invoke: " + js);
            // Every call goes to the page's nendsdkmraid object.
            evaluate("nendsdkmraid." + js);
        }
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * This method is to notify the MRAID of the current position
     */
    public void updateCurrentPosition() {
        final Position newPosition = new Position(getContext(), getX(), getY(), getWidth(), getHeight());
        // A null currentPosition never matches, so the first call after loading always sends.
        // Later calls send only when the position changes, which keeps repeated draws from
        // resending.
        if (!newPosition.sameAs(currentPosition) && state != State.LOADING) {
            currentPosition = newPosition;
            executeScript("notifyCurrentPosition(" + currentPosition.x + "," + currentPosition.y + "," + currentPosition.width + "," + currentPosition.height + ")");
            // A size change event always accompanies a new current position.
            executeScript("notifySizeChangeEvent(" + currentPosition.width + "," + currentPosition.height + ")");
        }
    }

    /**
     * This method is to notify the default position to MRAID
     */
    public void updateDefaultPosition() {
        final Position newPosition = new Position(getContext(), getX(), getY(), getWidth(), getHeight());
        if (!newPosition.sameAs(defaultPosition) && state != State.LOADING) {
            defaultPosition = newPosition;
            executeScript("notifyDefaultPosition(" + defaultPosition.x + "," + defaultPosition.y + "," + defaultPosition.width + "," + defaultPosition.height + ")");
        }
    }

    public State getState() {
        return state;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the normal drawing on every frame. The sameAs checks limit what is actually
        // sent.
        updateLayout(getContext());
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void setJavascriptInterface(BlockingQueue<AdEvent> eventQueue) {
        // Pages reach this interface as nendSDK.
        addJavascriptInterface(new ad.view.MraidBridge(
                eventQueue,
                AdEvent.Type.MRAID.toString()), "nendSDK");
    }

    public void setState(final State state) {
        // The field is updated before the page is told, so getState matches what was sent.
        this.state = state;
        executeScript("notifyState('" + state.toString().toLowerCase(Locale.ROOT) + "')");
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // Any visibility change overwrites the state. VISIBLE gives DEFAULT, even from EXPANDED or
        // RESIZED, and INVISIBLE and GONE both give HIDDEN. This is also what ends LOADING.
        setState(isVisible() ? State.DEFAULT : State.HIDDEN);
    }

    private static final class Position {

        public int x;
        public int y;
        public int width;
        public int height;

        public Position(final Context context, final float x, final float y, final float width, final float height) {
            // Pixel values are truncated to int before the dp conversion.
            this.x = SdkUtils.pxToDp((int) x, context);
            this.y = SdkUtils.pxToDp((int) y, context);
            this.width = SdkUtils.pxToDp((int) width, context);
            this.height = SdkUtils.pxToDp((int) height, context);
        }

        public boolean sameAs(final Position position) {
            // A null position never counts as the same.
            return position != null &&
                    this.x == position.x &&
                    this.y == position.y &&
                    this.width == position.width &&
                    this.height == position.height;
        }
    }
}
