/*
 * setNativeAd builds the child views once: a hidden poster always, and, only when the ad has a
 * media URL, a muted player beneath an information badge and a bottom-end pause button. While
 * attached, a pre-draw listener drives onPreDrawLayout and a screen on/off receiver is registered;
 * detaching removes both and pauses silently. Position is kept both here and on the ad:
 * setPosition, seekTo, updateProgress and onCompletion all write through to nativeAd.position,
 * which setNativeAd copies back. A media error or a missing URL releases the player and leaves
 * only the poster, after which the player-driving calls are skipped because videoView is null.
 */
package ad.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.view.AdBinder;

import app.ad.fullboard.MediaErrorListener;
import app.ad.fullboard.ResourceIds;

import app.nativead.video.VideoAd;

import mediation.adapter.ads.core.video.MediationBridge;
import mediation.adapter.ads.core.video.VideoAdListenerAdapter;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

/**
 * Inline view of a native video ad: plays the video while at least half of it is on screen,
 * opens the full-screen player on a tap and falls back to the poster image when there is no video.
 */
public class VideoAdView extends FrameLayout {

    public NativeVideoAd nativeAd;
    public NendAdVideoView videoView;
    // The information badge over the video.
    public ImageView overlayView;
    // Pause button, shown while the video plays.
    public View anchorView;
    // Poster image, shown instead of the video.
    public ImageView fallbackView;
    public VideoAdListenerAdapter listener;
    public final ResultReceiver resultReceiver = new PlayerResultReceiver(this, new Handler(Looper.getMainLooper()));
    public final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
    public final LayoutListener layoutListener = new LayoutListener(this);
    public boolean fullscreenOpened;
    public boolean pendingResume;
    public boolean windowVisible = true;
    public boolean interactive;
    public int position;
    public int duration;

    public VideoAdView(Context context) {
        super(context);
        setOnClickListener(new NoOpClickListener(this));
    }

    /**
     * Shows the ad: its video from the ad's position, or its poster when it has no video.
     */
    public void setNativeAd(NativeVideoAd ad) {
        nativeAd = ad;
        // The ad holds the context only weakly, so keeping the ad alive does not keep this view's
        // context alive.
        ad.contextRef = new java.lang.ref.WeakReference<>(getContext());
        ad.observers.add(new ViewBinder(this));
        position = ad.position;
        fallbackView = new ImageView(getContext());
        fallbackView.setImageBitmap(ad.thumbnail);
        fallbackView.setOnClickListener(new LinkClickListener(this));
        // The poster is added first but hidden; only showFallbackView makes it visible.
        fallbackView.setVisibility(View.GONE);
        addView(fallbackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without media info or a URL no player, badge or pause button is created, so those fields
        // stay null and the poster is shown at once.
        if (ad.mediaInfo == null || ad.mediaInfo.mediaUrl == null) {
            showFallbackView();
            return;
        }
        videoView = new NendAdVideoView(getContext());
        videoView.setCallback(new VideoCallback(this));
        videoView.setMute(true);
        videoView.setOnClickListener(new DisplayModeClickListener(this));
        // Index 0 places the player beneath the poster and beneath the badge and pause button
        // added after it.
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new ImageView(getContext());
        overlayView.setImageResource(ResourceIds.nend_ad_video_information);
        // The badge stays hidden until showControls runs.
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setOnClickListener(new ActionClickListener(this));
        addView(overlayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        anchorView = new ImageView(getContext());
        ((ImageView) anchorView).setImageResource(ResourceIds.nend_ad_video_close);
        anchorView.setOnClickListener(new PlayPauseClickListener(this));
        addView(anchorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        videoView.setVideoPath(ad.mediaInfo.mediaUrl);
    }

    public void setListener(VideoAdListenerAdapter listener) {
        this.listener = listener;
    }

    public NativeVideoAd getNativeAd() {
        return nativeAd;
    }

    public Context getAdContext() {
        return getContext();
    }

    public boolean isInteractive() {
        return interactive;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    public VideoAdListenerAdapter getListener() {
        return listener;
    }

    public ImageView getOverlayView() {
        return overlayView;
    }

    public void savePosition(int position) {
        setPosition(position);
    }

    public void setPosition(int position) {
        // The ad's copy is kept in step so a later setNativeAd with the same ad reads this
        // position back.
        this.position = position;
        if (nativeAd != null) {
            nativeAd.position = position;
        }
    }

    public int getPosition() {
        return position;
    }

    public void seekTo(int position) {
        setPosition(position);
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void updateProgress(int totalMsec, int remainingMsec) {
        // Position is elapsed time: with 30000 ms total and 12000 ms remaining it becomes 18000.
        setPosition(totalMsec - remainingMsec);
    }

    // Plays when the inline video is shown and the full-screen player is not.
    public void refreshPlayback() {
        // anchorView is created together with videoView, so it is non-null here. After
        // setWindowVisible(false), or while the full-screen player is open, this does nothing.
        if (videoView != null && windowVisible && !fullscreenOpened && isShown()) {
            anchorView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.pauseSilently();
        }
    }

    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    // Paused: the pause button gives way to the information badge only.
    public void showControls() {
        if (anchorView != null) {
            anchorView.setVisibility(View.INVISIBLE);
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    public void releaseVideo() {
        if (videoView != null) {
            // The callback is detached before release so this view stops reacting to what the
            // player reports from then on.
            videoView.setCallback(null);
            videoView.release();
            removeView(videoView);
            videoView = null;
        }
        // Without a player the view no longer takes taps; onLayoutReady sets this true again only
        // when a video starts.
        interactive = false;
    }

    public void showFallbackView() {
        releaseVideo();
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        // fallbackView exists only after setNativeAd, so this must not run before it.
        fallbackView.setVisibility(View.VISIBLE);
    }

    public boolean isWindowVisible() {
        return windowVisible;
    }

    public void setWindowVisible(boolean visible) {
        windowVisible = visible;
        if (videoView != null) {
            // INVISIBLE rather than GONE keeps the player's space in the layout.
            videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // The poster takes the size of the video.
    public void layoutVideo(int width, int height) {
        fallbackView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    // The video has started: the view takes taps from now on, and the ad counts as shown.
    public void onLayoutReady() {
        interactive = true;
        // Only an ad not yet activated sends the impression, so a restart of an activated ad sends
        // none.
        if (!nativeAd.isActivated()) {
            nativeAd.state.track(getContext(), "", VideoAd.VideoAdEventType.IMPRESSION);
        }
    }

    // Before each draw: plays while at least half of the view is visible, pauses otherwise.
    public void onPreDrawLayout() {
        // While the full-screen player is open the inline view neither starts nor pauses on its
        // own.
        if (videoView == null || fullscreenOpened) {
            return;
        }
        // 50 is the percentage threshold: a view 40% on screen counts as not visible.
        boolean visible = AdBinder.isVisibleEnough(null, this, 50);
        // pendingResume blocks an automatic restart even when visible; a visible playing view or a
        // hidden paused one is left as it is.
        if (visible && !videoView.isPlaying() && !pendingResume) {
            refreshPlayback();
        } else if (!visible && videoView.isPlaying()) {
            pausePlayback();
        }
    }

    public void onCompletion(int position, boolean isCompletion, VideoAdListenerAdapter listener, boolean fullscreen) {
        // A finished video resets the position to 0 so it starts over next time; otherwise the
        // given position is kept.
        setPosition(isCompletion ? 0 : position);
        if (isCompletion) {
            showControls();
            if (listener != null) {
                MediationBridge bridge = listener.bridge;
                // The end callback is sent only when a listener was given and its bridge has a
                // listener of its own.
                if (bridge.hasListener()) {
                    bridge.listener.onVideoEnd(bridge.adapter);
                }
            }
        }
    }

    public void onError(int errorCode, String errorMessage) {
        if (nativeAd != null) {
            // The ad's callback must be a MediaErrorListener or null, or this cast throws
            // ClassCastException.
            nativeAd.onMediaError(errorCode, errorMessage, (MediaErrorListener) nativeAd.callback);
            // With no ad set, an error is neither reported nor swapped for the poster.
            showFallbackView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each attach registers the receiver and each detach unregisters it, so the two must stay
        // paired.
        getContext().registerReceiver(screenStateReceiver, filter);
        getViewTreeObserver().addOnPreDrawListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(layoutListener);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the matching registration in onAttachedToWindow.
        getContext().unregisterReceiver(screenStateReceiver);
        stopPlayback();
        super.onDetachedFromWindow();
    }
}
