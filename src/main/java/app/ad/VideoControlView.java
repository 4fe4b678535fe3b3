/*
 * Builds a video control bar. The constructor reads duration and position from the AdPlayer, picks
 * icon bitmaps, and sizes the seek bar and buttons from screen width and orientation. It then lays
 * out optional action buttons, a position label, the seek bar, a duration label and optional
 * toggle buttons in one horizontal row over a rounded coloured background. Seek bar changes go to
 * a ProgressListener built with the controls config and the caller's listener. getIcon derives
 * each button's bitmap from the player's completion, playing and sound state.
 */
package app.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ad.core.Orientation;
import ad.core.DeviceInfo;
import app.ad.core.icons.IconResources;
import app.overlay.config.ElementGroup;
import app.overlay.config.Margins;
import app.overlay.config.ToggleAction;
import app.overlay.config.ToggleEvent;
import app.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class VideoControlView extends FrameLayout {
    public interface ControlsListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public final Context context;

    public final SeekBar seekBar;

    public final TextView positionText;

    public final AdPlayer state;

    /**
     * Video length in ms, read once at construction; the seek bar's initial progress and the
     * duration label are derived from it.
     */
    public final int duration;

    public boolean seeking;

    public final Bitmap pauseIcon;

    public final Bitmap playIcon;

    public final Bitmap replayIcon;

    public final Bitmap soundOnIcon;

    public final Bitmap soundOffIcon;

    public final Margins margins;

    /**
     * Pairs each ToggleAction or ToggleEvent with the button created for it, in creation order:
     * actions first, then toggles in reverse.
     */
    public final List<Pair<Object, ImageView>> buttons = new ArrayList<>();

    public VideoControlView(Context ctx, AdPlayer seekPlayer, DeviceInfo deviceInfo, ElementGroup controls, ControlsListener listener) {
        super(ctx);
        context = ctx;
        state = seekPlayer;
        duration = this.state.videoView.getDuration();
        int position = this.state.videoView.getCurrentPosition();
        // Sticky controls use the sticky icon set; otherwise play and pause come from the
        // platform's media drawables.
        if (controls.sticky) {
            pauseIcon = IconResources.stickyPause;
            playIcon = IconResources.stickyPlay;
            replayIcon = IconResources.stickyReplay;
            soundOnIcon = IconResources.stickySoundOn;
            soundOffIcon = IconResources.stickySoundOff;
        } else {
            pauseIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_media_pause);
            playIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_media_play);
            replayIcon = IconResources.replay;
            soundOnIcon = IconResources.soundOn;
            soundOffIcon = IconResources.soundOff;
        }
        seekBar = new SeekBar(ctx);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressListener(this, controls, listener));
        // Progress is a share of the 0..100 range; e.g. position 30000 ms of duration 120000 ms
        // gives 100 * 30000 / 120000 = 25.
        seekBar.setProgress((seekBar.getMax() * position) / duration);
        // The Margins fields hold ratios of screen width here: top and left are read in portrait,
        // right and bottom in landscape.
        margins = new Margins();
        margins.top = Double.valueOf(0.9d);
        margins.left = Double.valueOf(0.111d);
        margins.right = Double.valueOf(0.9d);
        margins.bottom = Double.valueOf(0.0625d);
        Orientation orientation = deviceInfo.getOrientation();
        int screenWidth = deviceInfo.getScreenWidth();
        deviceInfo.getScreenHeight();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sticky controls get 48 dp in pixels, e.g. 144
        // px at density 3; non-sticky controls get 0, which makes minSize 0.
        int iconSize = controls.sticky.booleanValue() ? (int) TypedValue.applyDimension(1, 48.0f, deviceInfo.context.getResources().getDisplayMetrics()) : 0;
        // minSize is 10/9 of the icon size, so a button drawn at 9/10 of buttonSize still matches
        // the icon: 144 px gives 160.
        int minSize = (iconSize * 10) / 9;
        int barHeight;
        int buttonSize;
        // Portrait example, width 1080, non-sticky: bar width 0.9 * 1080 = 972, bar height
        // max(drawable minimum, (int)(0.111 * 972) = 107, 0), button size 972 / 10 = 97, and
        // margins.left is rewritten to the actual ratio 107 / 972 ≈ 0.110. Sticky at density 3
        // raises both bar height and button size to 160.
        if (orientation == Orientation.PORTRAIT) {
            int minimumHeight = seekBar.getProgressDrawable().getMinimumHeight();
            double d = (double) screenWidth;
            double barWidth = margins.top.doubleValue() * d;
            barHeight = Math.max(Math.max(minimumHeight, (int) (margins.left.doubleValue() * barWidth)), minSize);
            buttonSize = Math.max((int) (margins.top.doubleValue() * d) / 10, minSize);
            margins.left = Double.valueOf(barHeight / (margins.top.doubleValue() * d));
        } else {
            // Landscape uses the right and bottom ratios; width 1920 gives bar width 1728, bar
            // height (int)(0.0625 * 1728) = 108, button size 172, and margins.bottom becomes 108 /
            // 1728 = 0.0625.
            int minimumHeight2 = seekBar.getProgressDrawable().getMinimumHeight();
            double d = (double) screenWidth;
            double barWidth = margins.right.doubleValue() * d;
            barHeight = Math.max(Math.max(minimumHeight2, (int) (margins.bottom.doubleValue() * barWidth)), minSize);
            buttonSize = Math.max((int) (margins.right.doubleValue() * d) / 10, minSize);
            margins.bottom = Double.valueOf(barHeight / (margins.right.doubleValue() * d));
        }
        positionText = new TextView(ctx);
        positionText.setText(formatTime(position));
        // Colour -1 is opaque white as an ARGB int.
        positionText.setTextColor(-1);
        positionText.setGravity(17);
        positionText.setSingleLine(true);
        TextView textView = new TextView(ctx);
        textView.setText(formatTime(duration));
        textView.setTextColor(-1);
        textView.setGravity(17);
        textView.setSingleLine(true);
        LinearLayout actionLayout = null;
        // Null or empty actions leave actionLayout null, and it is then not added to the bar.
        if (controls.actions != null && controls.actions.size() > 0) {
            actionLayout = new LinearLayout(context);
            actionLayout.setOrientation(0);
            actionLayout.setGravity(16);
            for (int index = 0; index < controls.actions.size(); index++) {
                ToggleAction action = controls.actions.get(index);
                ImageView button;
                // Dispatch is by ordinal: 0 builds the play/pause button and 1 the sound button;
                // any other ordinal, or a null icon, creates no button and the entry is skipped.
                switch (action.ordinal()) {
                    case 0:
                        button = createPauseButton();
                        break;
                    case 1:
                        button = createSoundButton();
                        break;
                    default:
                        button = null;
                        break;
                }
                if (button != null) {
                    this.buttons.add(new Pair(action, button));
                    // Each button is a square of 9/10 of buttonSize with a 1/20 margin on each
                    // side, e.g. 97 gives 87 px with 4 px margins.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((buttonSize * 9) / 10, (buttonSize * 9) / 10);
                    layoutParams.setMargins(buttonSize / 20, buttonSize / 20, buttonSize / 20, buttonSize / 20);
                    actionLayout.addView(button, layoutParams);
                }
            }
        }
        int intrinsicHeight = seekBar.getThumb().getIntrinsicHeight();
        LinearLayout toggleLayout = null;
        if (controls.toggles != null && controls.toggles.size() > 0) {
            toggleLayout = new LinearLayout(context);
            toggleLayout.setOrientation(0);
            toggleLayout.setGravity(16);
            // Toggles are walked from last to first, so they appear in the toggle row, and in
            // buttons, in reverse config order.
            for (int size = controls.toggles.size() - 1; size >= 0; size--) {
                ToggleEvent toggle = controls.toggles.get(size);
                ImageView button;
                switch (toggle.ordinal()) {
                    case 0:
                        button = createPauseButton();
                        break;
                    case 1:
                        button = createSoundButton();
                        break;
                    default:
                        button = null;
                        break;
                }
                if (button != null) {
                    this.buttons.add(new Pair(toggle, button));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((buttonSize * 9) / 10, (buttonSize * 9) / 10);
                    layoutParams2.setMargins(buttonSize / 20, buttonSize / 20, buttonSize / 20, buttonSize / 20);
                    toggleLayout.addView(button, layoutParams2);
                }
            }
        }
        LinearLayout barLayout = new LinearLayout(ctx);
        barLayout.setOrientation(0);
        barLayout.setGravity(17);
        if (actionLayout != null) {
            barLayout.addView(actionLayout, new LinearLayout.LayoutParams(-2, -2));
        }
        // The labels take barHeight and wrap their width, while the seek bar gets weight 1 to fill
        // the remaining width and uses the thumb's intrinsic height.
        barLayout.addView(positionText, new LinearLayout.LayoutParams(-2, barHeight));
        barLayout.addView(seekBar, new LinearLayout.LayoutParams(-1, intrinsicHeight, 1.0f));
        barLayout.addView(textView, new LinearLayout.LayoutParams(-2, barHeight));
        if (toggleLayout != null) {
            barLayout.addView(toggleLayout, new LinearLayout.LayoutParams(-2, -2));
        }
        // The row fills this frame and is centred in it.
        addView(barLayout, new LayoutParams(-1, -1, 17));
        // The background colour comes from parsing the controls' label string.
        int parseColor = ViewUtils.parseColor(controls.label);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(parseColor);
        gradientDrawable.setCornerRadius(5.0f);
        setBackground(gradientDrawable);
    }

    /**
     * Returns the value it sets, so callers can set and test the flag in one expression.
     */
    public static boolean setSeeking(VideoControlView view, boolean seeking) {
        view.seeking = seeking;
        return seeking;
    }

    /** Icon for a control: ordinal 0 gets the playback icon, ordinal 1 the sound icon. */
    public final Bitmap getIcon(Object control) {
        // Completion is checked before playing, so a finished video shows the replay icon rather
        // than pause or play.
        Bitmap playbackIcon;
        if (state.isCompleted()) {
            playbackIcon = replayIcon;
        } else if (state.videoView.isPlaying()) {
            playbackIcon = pauseIcon;
        } else {
            playbackIcon = playIcon;
        }
        Bitmap soundIcon;
        if (state.controller.isSoundEnabled()) {
            soundIcon = soundOnIcon;
        } else {
            soundIcon = soundOffIcon;
        }
        // Anything other than a ToggleAction or ToggleEvent with ordinal 0 or 1 falls through to
        // null.
        if (control instanceof ToggleAction) {
            int ordinal = ((ToggleAction) control).ordinal();
            if (ordinal == 0) {
                return playbackIcon;
            }
            if (ordinal == 1) {
                return soundIcon;
            }
        }
        if (control instanceof ToggleEvent) {
            int ordinal = ((ToggleEvent) control).ordinal();
            if (ordinal == 0) {
                return playbackIcon;
            }
            if (ordinal == 1) {
                return soundIcon;
            }
        }
        return null;
    }

    /**
     * Returns null when getIcon has no bitmap for PAUSE_RESUME; the bitmap is set once here, and
     * clicks go to a ToggleClickListener2 bound to this view.
     */
    public final ImageView createPauseButton() {
        Bitmap bitmap = getIcon(ToggleAction.PAUSE_RESUME);
        if (bitmap == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new ToggleClickListener2(this));
        return imageView;
    }

    public final String formatTime(int millis) {
        // Minutes are not folded into hours, e.g. 125000 ms gives 02:05 and 3725000 ms gives
        // 62:05; leftover milliseconds are truncated.
        int minutes = millis / 1000 / 60;
        int seconds = (millis - minutes * 1000 * 60) / 1000;
        return String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Same steps as the pause button, but with the TOGGLE_SOUND icon and a MuteClickListener2.
     */
    public final ImageView createSoundButton() {
        Bitmap bitmap = getIcon(ToggleAction.TOGGLE_SOUND);
        if (bitmap == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new MuteClickListener2(this));
        return imageView;
    }
}
