/*
 * Unity player activity that adds Mobile Ads banner and interstitial ads on top of the game view.
 * onCreate initializes the ad SDKs and preloads an interstitial. startAdMob and stopAdMob, marked
 * @Keep so code shrinking keeps them, build, load, slide in, slide out and destroy a banner that
 * sits in a full-screen RelativeLayout overlay. Banner state is held in adView, adContainer and
 * the static fields BNPX and isBanner, which are also reachable through the static accessors.
 * Activity pause, resume and destroy are passed on to the banner.
 */
package jp.co.daldaro.android.lib;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import app.ad.ErrorLogger;
import app.ad.AdRequest2;
import app.ad.AdFormat;
import app.ad.AdManager2;

import app.billing.ui.StringIds;
import app.billing.ui.AdInitListener;
import app.billing.ui.AdLoadRunnable;
import app.billing.ui.AdLoadListener;
import app.billing.ui.AdPaidListener;
import app.billing.ui.AnimationEndClearListener;
import app.billing.ui.AnimationEndListener;
import app.billing.ui.AnimationEndRemoveListener;
import app.billing.ui.AdRetryRunnable;
import app.billing.ui.InterstitialLoadCallback;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.player.UnityPlayerActivity;

import java.util.EnumSet;

public class AdMobActivity extends UnityPlayerActivity {

    /**
     * Banner size in pixels. It is set whenever a banner is built and is used as the slide
     * distance of the show and hide animations.
     */
    public static Point BNPX = new Point();
    /**
     * Set to true when a banner is built or shown, and set to false as soon as hiding starts.
     */
    public static boolean isBanner;
    public AdView adView;
    public RelativeLayout adContainer;

    /**
     * Not assigned in this class; showInterstitial does nothing while it is null.
     */
    public InterstitialAd interstitialAd;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * is the main thread.
     */
    public Handler adHandler = new Handler();
    public Runnable adRunnable = new AdLoadRunnable(this);

    /**
     * Paired with reloadRunnable and reachable through getReloadHandler and getReloadRunnable.
     */
    public Handler reloadHandler = new Handler();
    public Runnable reloadRunnable = new AdRetryRunnable(this);

    /**
     * Loads an interstitial with network extras for NendAdapter: video type, no user ID and no
     * native format type. The loaded ad arrives asynchronously in InterstitialLoadCallback.
     */
    public final void requestInterstitial() {
        // Bundleに追加データを設定
        NendAdapter.a_2 type = NendAdapter.a_2.TYPE_VIDEO;
        String userId = null;
        Bundle extras = new Bundle();
        extras.putString("key_user_id", userId);
        extras.putSerializable("key_interstitial_type", type);
        extras.putSerializable("key_native_ads_format_type", null);

        // NendAdapterを使うように指定する
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(NendAdapter.class, extras).build();
        final String adUnitId = getString(StringIds.interstitial_ad_unit_id);
        InterstitialAd.load(AdMobActivity.this, adUnitId, adRequest, new InterstitialLoadCallback(AdMobActivity.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //------------------------------------------------------
        // 広告制御パラメータ
        //------------------------------------------------------
        AdRequest2 params = new AdRequest2("YOUR_APP_ID");

        // 広告フォーマット指定
        params.flags = EnumSet.of(
                AdFormat.CUSTOM_LAYOUT,		// 独自レイアウトの広告を使用する
                AdFormat.VIDEO_REWARD	// ビデオリワードを使用する
        );

        params.optedIn = false;

        //------------------------------------------------------
        // 広告利用アプリでのinitialize
        //------------------------------------------------------
        Context ctx = getApplicationContext();
        // Any failure while initializing AdManager2 is logged and then rethrown, so onCreate stops
        // there and the Mobile Ads setup below never runs.
        try {
            AdManager2.initialize(ctx, params);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            throw e;
        }

        // MobileAds initialization reports to AdInitListener asynchronously, and the interstitial
        // request right after it does not wait for that report.
        MobileAds.initialize(this, new AdInitListener(this));
        initAds();

    }

    public void initAds() {
        requestInterstitial();
    }

    /**
     * Shows the interstitial only if one has been stored; otherwise the call is silently ignored.
     */
    public void showInterstitial() {
        InterstitialAd interstitial = this.interstitialAd;
        if (interstitial != null) {
            interstitial.show(this);
        }
    }

    /**
     * Can be called repeatedly. It discards a stale or wrongly sized banner and creates the
     * overlay once. Then it either builds and loads a new banner, or shows the existing one when
     * it is not still loading.
     */
    @SuppressWarnings("deprecation")
    @Keep
    public void startAdMob() {
        // リスナーの外れた以前の広告が残っていたなら破棄する
        if (null != adView && adView.getAdListener() == null) {
            // アニメーション破棄
            ViewGroup vv = this.adView;
            // A banner whose listener was cleared by stopAdMob may still be sliding out. Clearing
            // the animation listener stops that hide's end callback from acting on this banner
            // after it is destroyed below.
            final Animation ani = vv.getAnimation();
            if (!(null == ani)) {
                ani.setAnimationListener(null);
            }

            destroyAdView();
        }
        // Rebuilds the banner when the adaptive width no longer matches the current screen, for
        // example after rotation changes the width.
        if (!(null == adView) &&
                adView.getAdSize().getWidth() != getAdaptiveSize().getWidth()) {
            destroyAdView();
        }

        // The overlay is created only once and spans the whole content area above the existing
        // view.
        if (adContainer == null) {
            adContainer = new RelativeLayout(this);
            addContentView(adContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        // adView が破棄されている場合は再生成
        if (adView == null) {
            Point dp = new Point();

            // Deviceの高さの取得
            Display defaultDisplay =
                    getWindowManager().getDefaultDisplay();
            Point deviceRealSize = new Point();
            // Below these API levels the Points stay at (0, 0), and the comparison below then
            // falls through to the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealSize(deviceRealSize);
            }

            Display defaultDisplay2 =
                    getWindowManager().getDefaultDisplay();
            Point deviceSize = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                defaultDisplay2.getSize(deviceSize);
            }

            // The real size exceeds the usable size when system bars take space, and in that case
            // the navigation bar height is taken off the long side. For example, real 1080x2400
            // with a 132 px bar gives (1080, 2268).
            if (deviceRealSize.x > deviceSize.x || deviceRealSize.y > deviceSize.y) {
                // 実際の画面サイズからナビゲーションバーの高さを引く
                int gap = 0;

                int resourceid;
                // ナビゲーションバーの高さを得る
                if ((resourceid = getResources().getIdentifier("navigation_bar_height", "dimen", "android"))
                        > 0) {
                    gap += getResources().getDimensionPixelSize(resourceid);
                }

                // The short side always goes to x and the long side to y, whatever the current
                // orientation.
                dp.x = Math.min(deviceRealSize.x, deviceRealSize.y);
                dp.y = Math.max(deviceRealSize.x, deviceRealSize.y) - gap;
            } else {
                dp.x = Math.min(deviceSize.x, deviceSize.y);
                dp.y = Math.max(deviceSize.x, deviceSize.y);
            }

            //--------------------------------------
            // フルスクリーン表示でない場合は
            // さらにステータスバーの高さを引く
            //--------------------------------------
            Window w = getWindow();
            int flags = w.getAttributes().flags;
            // When FLAG_FULLSCREEN is not set, the status bar height is subtracted from the long
            // side as well.
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                int gap = 0;
                int resourceid;
                // ステータスバーの高さを得る
                if ((resourceid = getResources().getIdentifier("status_bar_height", "dimen", "android"))
                        > 0) {
                    gap += getResources().getDimensionPixelSize(resourceid);
                }
                dp.y = dp.y - gap;
            }

            //---------------------------------------------------------
            // 画面の短辺のdp幅に応じて広告サイズを変える
            //----------------------------------------------------------
            int columnCount = Math.min(dp.x, dp.y);
            // Converts the short side from pixels to dp with integer division. For example, 1080
            // px at 420 dpi gives 1080*160/420 = 411, so the standard banner is kept.
            columnCount = (columnCount * 160) / getResources().getDisplayMetrics().densityDpi;

            // 広告サイズの指定
            AdSize adSize = AdSize.BANNER;
            // LEADERBOARD is chosen only when the short side is at least 728 dp. This choice only
            // selects the ad unit ID below; the view itself uses the adaptive size.
            if (columnCount >= 600 && columnCount >= 728) {
                adSize = AdSize.LEADERBOARD;
            }

            //----------------------------------------------------------
            // 広告単位の指定
            //----------------------------------------------------------
            final String adUnitId;
            final boolean isStandardBanner = adSize.equals(AdSize.BANNER);
            if (isStandardBanner) {
                adUnitId = getString(StringIds.banner_ad_unit_id);
            } else {
                adUnitId = getString(StringIds.banner_ad_unit_id_tab);
            }

            // This is the size actually given to the view. It is also what the width check at the
            // top of this method compares against on later calls.
            final AdSize adaptiveSize = getAdaptiveSize();

            // 広告の生成
            adView = new AdView(this);
            // 広告単位の指定
            adView.setAdUnitId(adUnitId);
            // 広告サイズ
            adView.setAdSize(adaptiveSize);
            // リスナ設定
            adView.setAdListener(createAdListener());
            adView.setOnPaidEventListener(new AdPaidListener(this));

            isBanner = true;
            // The pixel dimensions of the adaptive size give the banner's layout size and the
            // distance of both slide animations.
            BNPX.x = adView.getAdSize().getWidthInPixels(this);
            BNPX.y = adView.getAdSize().getHeightInPixels(this);

            // The banner is centered horizontally and pinned to the top of the overlay.
            final RelativeLayout.LayoutParams lpPlacement =
                    new RelativeLayout.LayoutParams(BNPX.x, BNPX.y);
            lpPlacement.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpPlacement.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adView.setLayoutParams(lpPlacement);

            // 広告の要求
            loadBannerAd();
        } else if (!adView.isLoading()) {
            // 読み込み中でなければバナー表示
            showBanner();
        }
    }

    public static AdView getAdView(AdMobActivity activity) {
        return activity.adView;
    }

    public static RelativeLayout getAdContainer(AdMobActivity activity) {
        return activity.adContainer;
    }

    public static void noOp() {
    }

    public static Runnable getAdRunnable(AdMobActivity activity) {
        return activity.adRunnable;
    }

    public static Handler getAdHandler(AdMobActivity activity) {
        return activity.adHandler;
    }

    public static void requestInterstitial(AdMobActivity activity) {
        activity.requestInterstitial();
    }

    public static Runnable getReloadRunnable(AdMobActivity activity) {
        return activity.reloadRunnable;
    }

    public static Handler getReloadHandler(AdMobActivity activity) {
        return activity.reloadHandler;
    }

    /**
     * Slides the banner down into view from just above the top edge. A running animation, such as
     * a hide in progress, is cancelled and the banner is detached first, so it is re-added and
     * animated from the start.
     */
    public void showBanner() {
        // 現在アニメーション中なら中止
        if (!(null == adView.getAnimation())) {
            adView.clearAnimation();
            adContainer.removeView(adView);
        }

        // すでに表示していたら何もしない
        if (adContainer.indexOfChild(adView) >= 0) {
            return;
        }
        isBanner = true;

        // コンテナに追加して表示
        adContainer.addView(adView);

        // バナーを上から下へスライド表示
        TranslateAnimation ta =
                new TranslateAnimation(0, 0, -BNPX.y, 0);
        ta.setDuration(500);
        // fillAfter keeps the view at the end position once the animation is over.
        ta.setFillAfter(true);
        ta.setAnimationListener(new AnimationEndClearListener(this));
        adView.startAnimation(ta);
    }

    /**
     * Slides the banner up out of view. If it is not attached, no animation runs and the banner is
     * only destroyed when willDestroy is true. Otherwise willDestroy chooses which end listener
     * runs when the slide finishes.
     */
    public void hideBanner(boolean willDestroy) {
        if (!(adContainer.indexOfChild(adView) >= 0)) {
            if (willDestroy) {
                destroyAdView();
            }
            return;
        }
        // isBanner turns false when the hide starts, not when it ends.
        isBanner = false;

        final TranslateAnimation ta =
                new TranslateAnimation(0, 0, 0, -BNPX.y);
        ta.setDuration(500);
        ta.setFillAfter(true);
        ta.setAnimationListener(willDestroy ? new AnimationEndListener(this) : new AnimationEndRemoveListener(this));
        adView.startAnimation(ta);
    }

    public AdListener createAdListener() {
        return new AdLoadListener(this);
    }

    /**
     * Ignored until both the overlay and the banner exist. Load events go to the AdLoadListener
     * set in startAdMob, unless stopAdMob has cleared it.
     */
    public void loadBannerAd() {
        if (adContainer == null || adView == null) {
            return;
        }

        // 広告の読み込み
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Detaches and destroys the banner and clears adView, so the next startAdMob builds a fresh
     * one.
     */
    public void destroyAdView() {
        // adContainer が生成されていないなら実行しない (実行する必要もない)
        if (adContainer == null) {
            return;
        }

        if (!(null == adView)) {
            // 登録されていれば View リストから消す
            if ((adContainer.indexOfChild(adView) >= 0)) {
                adContainer.removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Resumes the banner only when both the overlay and the banner exist.
     */
    public void resumeAd() {
        // adContainer が生成されていないなら実行しない (実行する必要もない)
        if (adContainer == null) {
            return;
        }
        if (!(null == adView)) {
            adView.resume();
        }
    }

    /**
     * Pauses the banner only when both the overlay and the banner exist.
     */
    public void pauseAd() {
        // adContainer が生成されていないなら実行しない (実行する必要もない)
        if (adContainer == null) {
            return;
        }
        if (!(null == adView)) {
            adView.pause();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses, and resumed only after the activity has
        // resumed.
        pauseAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAd();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown runs.
        destroyAdView();
        super.onDestroy();
    }

    /**
     * Does nothing when there is no overlay or no banner. The cleared listener also marks this
     * banner as stale, so a startAdMob call during the hide destroys it and builds a new one.
     */
    @Keep
    public void stopAdMob() {
        if (!(null == adContainer)) {
            if (!(null == adView)) {
                // リスナーを外してからバナーを隠して破棄する
                adView.setAdListener(null);
                hideBanner(true);
            }
        }
    }

    /**
     * バナーの広告サイズ取得.
     *
     * @return AdSize
     */
    public final AdSize getAdaptiveSize() {
        // Width in dp is the pixel width divided by density. For example, 1080 px at density 2.625
        // gives 411.4, truncated to 411 for the anchored adaptive size of the current orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);
        final float density = dm.density;
        final float adWidth = dm.widthPixels / density;

        // 画面幅(dp)に合わせたバナーサイズを取得
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);

        return adSize;
    }
}
