/*
 * A splash screen that fades a logo in and out, then opens MainActivity and finishes itself.
 * onCreate shows the layout, finds logoView and posts a LogoStartRunnable after 200 ms. fadeIn and
 * fadeOut each run a 1000 ms alpha animation whose listener class drives the next step. The static
 * getters give those helper classes the handler, the logo view and the runnable that finishes the
 * splash.
 */
package jp.co.daldaro.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import app.game.ui.LayoutIds;
import app.billing.ui.LogoDelayedStartListener;
import app.billing.ui.LogoFadeOutListener;
import app.billing.ui.LogoFinishRunnable;
import app.billing.ui.LogoStartRunnable;
import app.billing.ui.ViewIds;

public class LogoActivity extends Activity {

    /**
     * Created with the activity and shared with the helper classes through getHandler.
     */
    public final Handler handler = new Handler();
    public Runnable mainRunnable = new LogoFinishRunnable(this);
    public ImageView logoView;

    public static Runnable getMainRunnable(LogoActivity activity) { return activity.mainRunnable; }
    public static Handler getHandler(LogoActivity activity) { return activity.handler; }
    public static ImageView getLogoView(LogoActivity activity) { return activity.logoView; }

    public void fadeIn() {
        AlphaAnimation feedInAnimation = new AlphaAnimation(0, 1);
        feedInAnimation.setDuration(1000);
        feedInAnimation.setAnimationListener(new LogoDelayedStartListener(this));
        logoView.startAnimation(feedInAnimation);
    }

    public void fadeOut() {
        AlphaAnimation feedOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        feedOutAnimation.setDuration(1000);
        feedOutAnimation.setAnimationListener(new LogoFadeOutListener(this));
        logoView.startAnimation(feedOutAnimation);
    }

    public void openMain() {
        Intent mainIntent = new Intent(LogoActivity.this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing here keeps the splash off the back stack.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.logo);

        // Must be set before fadeIn or fadeOut run, because both animate this view.
        this.logoView = findViewById(ViewIds.logoView);

        handler.postDelayed(new LogoStartRunnable(this), 200L);
    }
}
