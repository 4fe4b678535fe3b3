/*
 * Binds an ad's data to a host view. activate puts click listeners on the ad view and a text view
 * and, until the ad's impression is recorded, adds a pre-draw listener to the ad view's tree
 * observer. A static weak map from view to that listener lets a later activate on the same view
 * remove the earlier listener first. loadImage returns a cached bitmap or starts a download, and
 * isVisibleEnough is a static area-ratio test.
 */
package ad.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import ad.cache.SdkUtils;
import ad.net.ApiClient;

import app.ad.fullboard.AdData;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AdBinder {

    /**
     * Both are set only by activate, after its null check passes, so they stay null until the
     * first successful call.
     */
    public AdData ad;
    public View adView;
    public View.OnClickListener adClickListener = new InfoClickListener(this);
    public View.OnClickListener textClickListener = new CloseClickListener(this);
    /**
     * Values are weak too: a listener refers to its binder and so to the key view, which a strong
     * value would keep alive. The view's tree observer holds the listener while it is added.
     */
    public static WeakHashMap<View, WeakReference<ViewTreeObserver.OnPreDrawListener>> preDrawListeners = new WeakHashMap<>();
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * 绑定广告视图。广告尚未曝光时，会在View.OnPreDrawListener中检查页面可见性。
     *
     * @param adView    填充广告的View
     * @param targetUrl 设置点击监听的文本View
     * @param adData    通过广告api获取的广告数据
     */
    public void activate(View adView, TextView targetUrl, AdData adData) {
        if (adView == null || targetUrl == null || adData == null) {
            SdkUtils.logWarn("Parameter is invalid for activateAd.");
            return;
        }

        // Takes off a listener left on this view by an earlier activate; if the weak reference was
        // already cleared, nothing is removed.
        WeakReference<ViewTreeObserver.OnPreDrawListener> listenerRef = preDrawListeners.get(adView);
        ViewTreeObserver.OnPreDrawListener onPreDrawListener = listenerRef == null ? null : listenerRef.get();
        if (onPreDrawListener != null) {
            ViewTreeObserver vto = adView.getViewTreeObserver();
            // Removing from a dead observer throws, so the call is skipped, but the map entry is
            // still dropped.
            if (vto.isAlive()) {
                vto.removeOnPreDrawListener(onPreDrawListener);
            }
            preDrawListeners.remove(adView);
        }

        this.ad = adData;
        this.adView = adView;

        adView.setOnClickListener(adClickListener);
        targetUrl.setOnClickListener(textClickListener);

        // The pre-draw check is installed only while no impression is recorded, and only on a live
        // observer, because adding to a dead one throws.
        if (!ad.impressionRecorded && adView.getViewTreeObserver().isAlive()) {
            adView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            preDrawListeners.put(adView, new WeakReference<>(preDrawListener));
        }
    }

    public void loadImage(String url, final AdData adData, AdData.AdBitmapCallback adBitmapCallback){
        // A cached bitmap is reused only if it has not been recycled. Otherwise it is downloaded
        // again and delivered through BitmapLoadCallback.
        Bitmap bitmap = adData.bitmaps.get(url);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapLoadCallback callback = new BitmapLoadCallback(this, adBitmapCallback,adData,url);
            ApiClient.HttpRequestTask reqTask = new ApiClient.HttpRequestTask(new BitmapDecoder(this, url), null, "GET");
            ApiClient.getInstance().submit(reqTask,callback);
        } else {
            adBitmapCallback.onLoaded(bitmap);
        }
    }

    public static AdData getAd(AdBinder adBinder){
        return adBinder.ad;
    }

    /**
     * True when the visible part of target covers at least percent of its full area; target must
     * be visible, and view, if given, must have a parent. Example: a 100x200 target with a 100x100
     * visible rectangle at percent 50 gives 10000*100 = 1,000,000 >= 20000*50 = 1,000,000, so
     * true.
     */
    public static boolean isVisibleEnough(View view,View target,int percent){
        Rect displayFrame = new Rect();
        if ((target != null) && target.getVisibility() == View.VISIBLE && (view == null || view.getParent() != null)
                && target.getGlobalVisibleRect(displayFrame)) {

            // Long arithmetic keeps the products with 100 and percent from overflowing int; a
            // zero-size target never passes.
            long viewVisibleArea = (long) displayFrame.height() * displayFrame.width();
            long viewArea = (long) target.getHeight() * target.getWidth();

            if (viewArea > 0 && viewVisibleArea * 100 >= viewArea * percent) {
                return true;
            }
        }
        return false;
    }

    public static View getAdView(AdBinder adBinder){
        return adBinder.adView;
    }
}
