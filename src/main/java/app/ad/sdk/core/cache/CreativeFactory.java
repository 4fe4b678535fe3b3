package app.ad.sdk.core.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.cache.file.CacheFile;
import app.cache.file.CacheGroup;
import app.overlay.AdSlotKey;

/**
 * Makes image views from the cached files of one ad's resource group. Images are decoded from the
 * cached file; a resource that is not in the group or cannot be decoded reports an error.
 */
public class CreativeFactory {
    public final CacheGroup group;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CreativeFactory(CacheGroup group) {
        this.group = group;
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onError(AdError2 error);
    }

    /**
     * Decodes on the calling thread; the callback gets the result.
     */
    public void load(AdSlotKey key, Callback callback) {
        CacheFile file = group.getEntry(key);
        String path = file != null ? file.getAbsolutePath() : null;
        Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            callback.onError(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_GET_IMAGE_RESOURCE_CACHE_ALREADY_DELETED,
                    "image not available: " + (key != null ? key.path : null)));
            return;
        }
        callback.onBitmapLoaded(bitmap);
    }

    /**
     * An image view that shows the resource once decoded; it stays empty if the resource is missing.
     */
    public ImageView createImageView(Context context, AdSlotKey key) {
        ImageView view = new ImageView(context);
        load(key, new ImageViewCallback(view));
        return view;
    }

    public ImageView load(Activity activity, AdSlotKey key) {
        return createImageView(activity, key);
    }

    public View create(Context context, AdSlotKey key) {
        return createImageView(context, key);
    }

    public ImageView createLogo(Activity activity, AdSlotKey key) {
        return createImageView(activity, key);
    }

    /** Puts a decoded bitmap into its view; errors leave the view empty. */
    public static class ImageViewCallback implements Callback {
        public final ImageView view;

        public ImageViewCallback(ImageView view) {
            this.view = view;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }

        @Override
        public void onError(AdError2 error) {
        }
    }
}
