/*
 * Plays a full-screen video ad and reports the result to a callback. onPrepared stores the
 * MediaPlayer and releases the latch that awaitPrepared waits on. onError also releases it, clears
 * the player and reports a failure, which finishes the host activity. start sets up a finish
 * report that onCompletion sends once.
 */
package ad.cache;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.concurrent.CountDownLatch;

import common.runtime.shared.error.report.CrashReporter;

/**
 * Shows video ads.
 *
 *
 */
public class VideoAdView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, CacheEntryMarker {
	/**
	 * Counted down by both onPrepared and onError, so awaitPrepared returns in either case; check
	 * isPrepared afterwards.
	 */
	public final CountDownLatch preparedLatch = new CountDownLatch(1);
	/**
	 * Set by start and cleared in onCompletion, so each start gives at most one finish report.
	 */
	public boolean finishPending = false;
	public boolean playing = false;
	public int startCount;
	public AdListener2 callback;
	public AdData adData;
	public AdController adController;
	public MediaPlayer player;
	public int savedPosition;
	public Activity activity;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		CrashReporter.report((Throwable) null);
		if (playing) {
			stopPlayback();
		}
		player = null;
		// Released after player is cleared, so a waiting thread sees isPrepared as false.
		preparedLatch.countDown();
		reportFailure();
		return true;
	}

	public VideoAdView(Context context, int savedPosition) {
		super(context);
		new CountDownLatch(1);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setKeepScreenOn(true);
		this.savedPosition = savedPosition;
	}

	public void awaitPrepared() throws InterruptedException {
		preparedLatch.await();
	}

	public final void setVolume(int volume) {
		int inverseVolume = (100 - volume);
		try {
			// Uses a logarithmic curve. Volume 0 gives 1 - log(100)/log(100), so level 0. Volume
			// 90 gives 1 - log(10)/log(100) = 0.5. Volume 100 skips log(0) and gives 1.
			float level = (float) (1.0 - (inverseVolume > 0 ? Math.log(inverseVolume) : 0) / Math.log(100));
			// Throws if called before onPrepared sets player; the catch then reports a video
			// failure.
			player.setVolume(level, level);
		} catch (Exception e) {
			callback.onFailed(AdErrorType.VIDEO, adData.adId);
			activity.finish();
		}
	}

	public boolean isPrepared() {
		return player != null;
	}

	public void mute() {
		try {
			setVolume(0);
		} catch (Exception e) {
			callback.onFailed(AdErrorType.VIDEO, adData.adId);
			activity.finish();
		}
	}

	public void unmute() {
		try {
			setVolume(100);
		} catch (Exception e) {
			callback.onFailed(AdErrorType.VIDEO, adData.adId);
			activity.finish();
		}
	}

	public final void reportFailure() {
		callback.onFailed(AdErrorType.VIDEO, adData.adId);
		AdCallbacks.notifyCreative(adController.creativeId);
		activity.finish();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void pause() {
		super.pause();
		savedPosition = getCurrentPosition();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playing = false;
		if (finishPending) {
			// Integer division drops the milliseconds, so 15500 ms is reported as 15.
			callback.onFinishedAd(mp.getCurrentPosition() / 1000, false, mp.getDuration() / 1000, adData.adId);
		}
		finishPending = false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		this.player = player;
		preparedLatch.countDown();
	}

	@Override
	public void start() {
		super.start();
		startCount++;
		finishPending = true;
		playing = true;
	}
}
