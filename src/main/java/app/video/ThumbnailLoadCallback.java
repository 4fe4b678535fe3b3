/*
 * Callback that sets the loaded bitmap on the rounded image view and clears its background,
 * replacing the light gray that PlaceholderErrorCallback applies.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.task.Callback;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.internal.ui.views.formats.RoundedImageView;

public class ThumbnailLoadCallback implements Callback {

    public final RoundedImageView imageView;

    public ThumbnailLoadCallback(FullscreenVideoPlayingActivity activity, RoundedImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void accept(Object result) {
        // A result that is not a Bitmap throws ClassCastException here.
        Bitmap bitmap = (Bitmap) result;
        imageView.setImageBitmap(bitmap);
        imageView.setBackgroundColor(Color.TRANSPARENT);
    }
}
