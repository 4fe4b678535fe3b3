/*
 * Callback that paints the rounded image view light gray on any result; the result is cast to
 * Throwable.
 */
package app.video;

import android.graphics.Color;

import app.task.Callback;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.internal.ui.views.formats.RoundedImageView;

public class PlaceholderErrorCallback implements Callback {

    public final RoundedImageView imageView;

    public PlaceholderErrorCallback(FullscreenVideoPlayingActivity activity, RoundedImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void accept(Object result) {
        Throwable throwable = (Throwable) result;
        imageView.setBackgroundColor(Color.LTGRAY);
    }
}
