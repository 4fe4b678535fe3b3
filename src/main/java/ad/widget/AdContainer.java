/*
 * Shows one ad creative in a two-child view switcher. Video creatives load into the web view.
 * Other creatives are downloaded and decoded by parse, and BitmapCallback passes the result to
 * setBitmap, which checks the size with the listener and shows the image. completeLoad then sets
 * the click URL and listeners and reports success. Touch tracking marks drags so they don't count
 * as clicks, and reset tears the children down, which a later loadAd rebuilds.
 */
package ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import ad.cache.SdkUtils;
import ad.model.AdContent;
import ad.net.ApiClient;
import ad.net.ErrorCode;

import java.util.concurrent.Future;

/**
 * 封装加载逻辑的容器，加载结果通过AdListener2回调。
 *
 * 1.如果isVideo()为true，由AdWebView直接加载素材地址
 * 2.否则下载图片，并显示在ImageView中
 */
public class AdContainer extends ViewSwitcher implements View.OnClickListener, ApiClient.ResponseHandler<Bitmap> {

    /**
     * Static monitor shared by every container, so only one parse decode runs at a time across all
     * of them.
     */
    public static final Object[] LOCK = new Object[0];

    public float downX;
    public float downY;
    /**
     * Set when the current gesture drifts past the slop; onClick then ignores the tap.
     */
    public boolean touchMoved = false;
    public AdContent request;
    public AdListener2 listener;
    public String clickUrl = "";
    public AdWebView webView;
    public ImageView imageView;
    public Bitmap bitmap;
    public Future<Bitmap> loadTask;

    public AdContainer(Context context) {
        super(context);
        initViews(context);
    }

    public static void runCompleteLoad(AdContainer adContainer) {
        adContainer.completeLoad();
    }

    public static void runSetBitmap(AdContainer adContainer, Bitmap bitmap) {
        adContainer.setBitmap(bitmap);
    }

    /**
     * 开始加载广告素材
     */
    public void loadAd(AdContent request, AdListener2 listener) {
        if (request == null) {
            return;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (webView != null) {
            webView.clear();
        }

        this.request = request;
        this.listener = listener;
        // Rebuilds the children after reset, which nulls both.
        initViews(getContext());
        if (request.isVideo()) {
            webView.load(request.getCreativeUrl(),new WebLoadCallback(this));
        }else {
            Future<Bitmap> task = ApiClient.getInstance().submit(new ApiClient.HttpRequestTask<>(this,null, "GET"),new BitmapCallback(this));
            // Only the image path keeps a Future, which a later loadAd or reset can cancel.
            loadTask = task;
        }
    }

    public static void notifyFailure(AdContainer adContainer) {
        if (adContainer.listener != null) {
            adContainer.listener.onFailed();
        }
    }

    /**
     * Creates only missing children. The image view is added first, so it is child 0 and the web
     * view is child 1, the indices that setBitmap and hasClickableContent rely on.
     */
    public final void initViews(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (webView == null) {
            webView = new AdWebView(context);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        // A null bitmap, which parse returns when decoding fails, is reported through onFailed.
        if (bitmap == null) {
            notifyFailure(this);
            return;
        }
        // 尺寸不被接受时直接放弃，不回调失败
        if (!isSizeAccepted(this, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        // Drops web content and recycles the previous bitmap before the new one is shown.
        webView.clear();
        clearBitmap();
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        setDisplayedChild(0);
        completeLoad();
    }

    /**
     * With no listener every size is rejected, so the bitmap is dropped.
     */
    public static boolean isSizeAccepted(AdContainer adContainer, int width, int height) {
        return adContainer.listener != null && adContainer.listener.isSizeAllowed(width, height);
    }

    public final void completeLoad() {
        // Both views are null after reset, so a completion arriving later is ignored.
        if (imageView == null || webView == null) {
            return;
        }
        clickUrl = request.getClickUrl();
        imageView.setOnClickListener(this);
        webView.setOnClickListener(this);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * After recycling, the drawable is detached and removed so the image view never draws a
     * recycled bitmap.
     */
    public final void clearBitmap() {
        if (bitmap != null && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = null;
        if (imageView != null && imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (10,10) and a move to (40,15) give dx 30 > 22, so the gesture
                // is a swipe.
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // 移动超过22像素视为滑动，不触发点击
                if (22.0F < Math.abs(dx) || 22.0F < Math.abs(dy)) {
                    touchMoved = true;
                }
                break;
        }
        // Events always pass on to the children; only the flag is recorded here.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(clickUrl) && !touchMoved && hasClickableContent()) {
            if (listener != null) {
                listener.onClicked();
            }
            SdkUtils.openUrl(getContext(), clickUrl);
        }
    }

    public boolean hasClickableContent() {
        if (imageView == null || webView == null) {
            return false;
        }
        int currChild = getDisplayedChild();
        switch (currChild) {
            case 0:
                // Only a bitmap drawable counts; instanceof already fails on null.
                return imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable;
            case 1:
                return webView.hasContent();
        }
        return false;
    }

    public void reset() {
        // The listener is dropped first so teardown sends no callback to the old owner.
        listener = null;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (webView != null) {
            webView.clear();
        }
        removeAllViews();
        // Runs while imageView is still set, so its drawable is detached too.
        clearBitmap();
        imageView = null;
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getRequestUrl() {
        return request != null ? request.getCreativeUrl() : "";
    }

    @Override
    public Bitmap parse(byte[] data) {
        if (data != null) {
            Throwable exception;
           try{
               synchronized (LOCK) {
                   return BitmapFactory.decodeByteArray(data, 0, data.length);
               }
            } catch (OutOfMemoryError ome) {
               exception = ome;
               System.gc();
            } catch (IllegalStateException ise) {
               exception = ise;
           }
            SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, exception);
        }
        return null;
    }

    /**
     * isSizeAllowed decides whether a decoded bitmap is shown; in this container onFailed is
     * called only for a null bitmap, not for a rejected size.
     */
    public interface AdListener2 {

        void onSuccess();

        void onClicked();

        boolean isSizeAllowed(int width, int height);

        void onFailed();
    }
}
