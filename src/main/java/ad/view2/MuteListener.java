/*
 * Forwards each checked-state change to MuteButton.applyMute with the value inverted, so
 * unchecking the toggle mutes the sound.
 */
package ad.view2;

import android.widget.CompoundButton;

public class MuteListener implements CompoundButton.OnCheckedChangeListener {

    public final MuteButton toggle;

    public MuteListener(MuteButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        MuteButton.applyMute(toggle, !isChecked);
    }
}
