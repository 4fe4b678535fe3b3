/*
 * Hosts a full-screen video ad. onCreate builds a frame holding a video view with a same-sized
 * overlay on top, gives the video view to an AnimationHost presenter and starts it. It then
 * attaches a SlideAnimator to the overlay and a click listener on the video that dismisses the
 * presenter. Helper classes reach the presenter through the static getPresenter, which returns
 * null until onCreate has assigned it.
 */
package ad.cache;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import ad.cache.video.control.AnimationHost;

public class AdActivity extends Activity {
    public AnimationHost presenter;

    public AdActivity() {
        new TouchIgnoreListener(this);
        new Handler();
        new HostResumeTask(this);
    }

    public static AnimationHost getPresenter(AdActivity activity) {
        return activity.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids 1, 2 and 3 let the views be found again with findViewById after setContentView. The
        // -1 arguments are MATCH_PARENT, so each view fills its parent.
        FrameLayout main = new FrameLayout(this);
        main.setId(1);
        FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        main.setLayoutParams(mp);

        FrameLayout overlay = new FrameLayout(this);
        overlay.setId(2);
        FrameLayout.LayoutParams mp2 = new FrameLayout.LayoutParams(-1, -1);
        overlay.setLayoutParams(mp2);

        VideoView video = new VideoView(this);
        video.setId(3);
        video.setLayoutParams(mp2);
        video.setKeepScreenOn(true);
        // Add order sets drawing order: the overlay, added second, draws above the video.
        main.addView(video);
        main.addView(overlay);

        setContentView(main);
        View overlayView = findViewById(2);
        View videoView = findViewById(3);

        // presenter has to be assigned before ControlClickListener can be triggered, because that
        // listener reads it through getPresenter.
        presenter = AnimationHost.create(this, videoView, 6);
        presenter.start();
        presenter.setSlideListener(new SlideAnimator(this, overlayView));
        videoView.setOnClickListener(new ControlClickListener(this));
    }
}
