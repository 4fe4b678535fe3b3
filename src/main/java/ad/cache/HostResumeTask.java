package ad.cache;

import ad.cache.video.control.AnimationHost;

/**
 * Resumes the AnimationHost of the given AdActivity. The presenter is assigned only in onCreate,
 * so running this earlier meets a null presenter.
 */
public class HostResumeTask implements Runnable {
    public final AdActivity activity;

    public HostResumeTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AnimationHost presenter = AdActivity.getPresenter(activity);
        presenter.resume();
    }
}
