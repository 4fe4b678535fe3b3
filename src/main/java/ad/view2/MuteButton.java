/*
 * A toggle that mutes or unmutes the video player of the screen reached through its controller,
 * and records the mute state on that screen. MuteListener inverts the checked state, so checked
 * means sound on and unchecked means muted.
 */
package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ToggleButton;

import app.ad.fullboard.ResourceIds;
import app.interstitial.video.PanelListener;

/**
 * This view is a button that serves to switch from sound to muting.
 *
 * 音声からミュートへの切り替え用のボタン。
 */
@SuppressLint("ViewConstructor")
public class MuteButton extends ToggleButton {

    public interface VolumeController {
    }

    public final VolumeController controller;

    /**
     * The controller must be a PanelListener; the player is changed first, then the screen's muted
     * flag is updated to match.
     */
    private void setMute(boolean mute) {

        ((PanelListener) controller).screen.videoPlayer.setMute(mute);
        ((PanelListener) controller).screen.muted = mute;
    }

    public MuteButton(Context context, VolumeController controller) {
        super(context);
        this.controller = controller;
        setOnCheckedChangeListener(new MuteListener(this));
    }

    /**
     * Builds the button with the volume toggle drawable as its background and no text, and tags it
     * with the same resource ID.
     */
    public static MuteButton create(
            Context context, VolumeController controller) {

        MuteButton muteButton = new MuteButton(context, controller);
        final int resourceId = ResourceIds.nend_ad_video_toggle_volume;
        muteButton.setBackgroundResource(resourceId);
        muteButton.setTextOff("");
        muteButton.setTextOn("");
        // The button starts unchecked, so setChecked(false) changes nothing and the listener is
        // not called; no mute state is pushed to the player here.
        muteButton.setChecked(false);
        muteButton.setTag(resourceId);

        return muteButton;
    }

    public static void applyMute(MuteButton button, boolean mute) {

        button.setMute(mute);
    }
}
