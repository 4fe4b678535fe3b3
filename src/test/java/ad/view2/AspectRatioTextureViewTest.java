/*
 * Checks AspectRatioTextureView's measuring by setting its video size fields, measuring with
 * EXACTLY width and height specs, and reading back the measured size as "WxH".
 */
package ad.view2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AspectRatioTextureViewTest {

    String measure(int videoWidth, int videoHeight, int width, int height) {
        AspectRatioTextureView view = new AspectRatioTextureView(RuntimeEnvironment.getApplication());
        view.videoWidth = videoWidth;
        view.videoHeight = videoHeight;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void videoFitsInsideTheLayoutKeepingItsRatio() {
        // Width-limited case: 1080 * 1080 / 1920 = 607.5, expected as 608. In the next case height
        // limits, so 1920 * 1080 / 1920 = 1080 wide. In the third, 640 * 720 / 1280 = 360 fits
        // under 400.
        assertEquals("1080x608", measure(1920, 1080, 1080, 1920));
        assertEquals("1080x1920", measure(1080, 1920, 1920, 1920));
        assertEquals("640x360", measure(1280, 720, 640, 400));
        // Until the video size is known the layout size is taken.
        assertEquals("300x200", measure(0, 720, 300, 200));
    }
}
