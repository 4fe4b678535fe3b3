package movie.partialcache;

import android.animation.TimeAnimator;

/**
 * The playback clock: each animation frame reports basePosition plus the time since the animator
 * started, in µs, to the listener.
 */
public class FrameTimer implements TimeAnimator.TimeListener {
    public interface Listener {
        void seekTo(long timeUs);
    }

    public final Listener listener;
    public boolean enabled = true;
    public TimeAnimator animator;
    // position in µs at which the animator started
    public long basePosition;
    // ms since the animator started
    public long elapsedTime;
    public boolean running;

    public FrameTimer(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        // ticks of an animator that was ended and replaced are dropped
        if (!enabled || !running || animation != animator) return;
        elapsedTime = totalTime;
        listener.seekTo(basePosition + elapsedTime * 1000L);
    }
}
