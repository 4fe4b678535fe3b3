/*
 * Sizes a TextureView to the video's aspect ratio once the video size is known, and otherwise
 * measures normally.
 */
package ad.view2;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class AspectRatioTextureView extends TextureView {

    public int videoWidth = 0;
    public int videoHeight = 0;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions must be positive; at the default 0 the standard measurement is used.
        if (videoWidth > 0 && videoHeight > 0) {

            int videoLayoutWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int videoLayoutHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            float widthRatio = (float) videoWidth / videoLayoutWidth;
            float heightRatio = (float) videoHeight / videoLayoutHeight;

            // Scale by the larger ratio so the video fits inside the layout
            int layoutWidthCeil, layoutHeightCeil;
            // The larger ratio is the limiting side. Example: a 1920x1080 video in 1080x1920 gives
            // widthRatio 1.778 and heightRatio 0.5625, so both sides are divided by 1.778, giving
            // 1080x608. A smaller video is scaled up in the same way.
            if (heightRatio > widthRatio) {
                layoutWidthCeil = (int) Math.ceil(videoWidth / heightRatio);
                layoutHeightCeil = (int) Math.ceil(videoHeight / heightRatio);
            } else {
                layoutWidthCeil = (int) Math.ceil(videoWidth / widthRatio);
                layoutHeightCeil = (int) Math.ceil(videoHeight / widthRatio);
            }
            this.setMeasuredDimension(layoutWidthCeil, layoutHeightCeil);
        } else {
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
