package app.ad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ad.core.AdError2;
import app.ad.sdk.core.cache.CreativeFactory;

/**
 * Adds the loaded image to the owner's container, or reports a load error to the owner's page callback.
 */
public class ImageLoadCallback implements CreativeFactory.Callback {
    public final ImageAdView owner;

    public ImageLoadCallback(ImageAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Each success adds a new ImageView to the container, then notifies the page callback,
        // which must be an AdController.
        owner.imageView = new ImageView(this.owner.context);
        this.owner.imageView.setImageBitmap(bitmap);
        this.owner.adContainer.addView(this.owner.imageView);
        ((AdController) owner.pageCallback).onViewAttached();
    }

    @Override
    public void onError(AdError2 adError2) {
        ((AdController) owner.pageCallback).onError(adError2, 0);
    }
}
