package app.ad.core.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Icons of the video control bar. Plain placeholders: each is one solid shape (sticky icons on a
 * dark disc, the others light).
 */
public class IconResources {
    public static final Bitmap stickyPause = disc(Color.DKGRAY);
    public static final Bitmap stickyPlay = disc(Color.DKGRAY);
    public static final Bitmap stickyReplay = disc(Color.DKGRAY);
    public static final Bitmap stickySoundOn = disc(Color.DKGRAY);
    public static final Bitmap stickySoundOff = disc(Color.DKGRAY);
    public static final Bitmap replay = disc(Color.LTGRAY);
    public static final Bitmap soundOn = disc(Color.LTGRAY);
    public static final Bitmap soundOff = disc(Color.LTGRAY);

    public static Bitmap disc(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(24f, 24f, 24f, paint);
        return bitmap;
    }
}
