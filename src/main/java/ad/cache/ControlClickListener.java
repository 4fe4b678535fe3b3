/*
 * Dismisses the activity's AnimationHost presenter on click. AdActivity installs this listener
 * only after creating the presenter, so the presenter is set by then.
 */
package ad.cache;

import android.view.View;

import ad.cache.video.control.AnimationHost;

public class ControlClickListener implements View.OnClickListener {
    public final AdActivity activity;

    public ControlClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnimationHost presenter = AdActivity.getPresenter(activity);
        presenter.dismiss();
    }
}
