/*
 * Builds a full-board ad view on a ConstraintLayout. After inflation, the card and the optional
 * action button share one click listener, the information button gets another, and the close
 * button starts hidden. a(F, Bitmap, Bitmap) fills in the image, logo and texts from the ad held
 * in s. A click routed through b first slides the view back to a left edge of 0. The ad call s.a
 * and the flag r happen only when the view is already at 0. Static accessors expose s, u and r and
 * forward to b for the listener classes.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ad.fullboard.F;
import app.ad.fullboard.ViewIds;
import app.ad.fullboard.AdClickListener;
import app.ad.fullboard.ViewClickListener;
import app.ad.fullboard.StringIds;
import app.ad.fullboard.PreDrawListener;
import app.ad.fullboard.AnimationEndListener;

public class NendAdFullBoardView extends ConstraintLayout {

    public interface b_2 {
    }

    public b_2 u;
    /**
     * Set false while a slide-back is started and true just before s.a runs from b.
     */
    public boolean r = false;

    public F s;

    public View t;

    public interface a_2 {
    }

    /**
     * Leaves only onAnimationEnd for subclasses; the constructor ignores its argument.
     */
    public abstract static class c_2 implements Animation.AnimationListener {
        public c_2(AdClickListener j1) {
        }

        @Override
        public void onAnimationStart(Animation animation) { }
        @Override
        public void onAnimationRepeat(Animation animation) { }
    }

    /**
     * Field initialisers run after the super constructor, so both listeners capture this view
     * before the constructor body runs.
     */
    public final OnClickListener v = new AdClickListener(this);
    public final OnClickListener w = new ViewClickListener(this);

    public NendAdFullBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super because this class's own setForceDarkAllowed throws.
        if (Build.VERSION.SDK_INT >= 29) {
            super.setForceDarkAllowed(false);
        }
    }

    public void a(F ad, Bitmap bitmap, Bitmap bitmap2) {
        this.s = ad;
        ImageView imageView = findViewById(ViewIds.nend_full_board_ad_image);
        imageView.setImageBitmap(bitmap);
        ImageView imageView2 = findViewById(ViewIds.nend_full_board_ad_logo);
        imageView2.setImageBitmap(bitmap2);
        TextView textView = findViewById(ViewIds.nend_full_board_ad_promotion);
        textView.setText(ad.h);
        TextView textView2 = findViewById(ViewIds.nend_full_board_ad_content);
        // The content text and the action button are optional in the layout, so they are
        // null-checked; the image, logo and promotion views are not.
        if (textView2 != null) {
            textView2.setText(ad.f_3);
        }
        TextView textView3 = findViewById(ViewIds.nend_full_board_ad_action_button);
        if (textView3 != null) {
            textView3.setText(getContext().getString(StringIds.nend_full_board_ad_action_button_text));
        }
    }

    /**
     * Moves by toX pixels horizontally over 1000 ms. Fill-after keeps the shifted position once
     * the animation finishes.
     */
    public static Animation a(float toX) {
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        return animation;
    }

    // slides the view back to the left edge first; opens the ad once it is already there
    public final void b(View v) {
        // Ignores clicks while an animation is attached to the view.
        if (v.getAnimation() != null) {
            return;
        }
        int left = v.getLeft();
        boolean isHidden = left != 0;
        if (isHidden) {
            r = false;
            // The delta brings the left edge to 0. For example, a left of 300 gives x = -300, and
            // the listener receives 300 + (-300) = 0.
            int x = 0 - left;
            Animation anim = a(x);
            anim.setAnimationListener(new AnimationEndListener(this, v, left + x));
            v.startAnimation(anim);
            return;
        }
        r = true;
        s.a(getContext());
    }

    public static F a(NendAdFullBoardView view) {
        return view.s;
    }

    public static void a(NendAdFullBoardView viewGroup, View view) {
        viewGroup.b(view);
    }

    public static b_2 b(NendAdFullBoardView viewGroup) {
        return viewGroup.u;
    }

    public static boolean c(NendAdFullBoardView viewGroup) {
        return viewGroup.r;
    }

    /**
     * Does nothing until onFinishInflate has set t, for example in edit mode, or when the listener
     * is null.
     */
    public void a(View.OnClickListener onClickListener) {
        if (t != null && onClickListener != null) {
            t.setVisibility(View.VISIBLE);
            t.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        t = findViewById(ViewIds.nend_full_board_ad_close_button);
        // The close button stays hidden until a(OnClickListener) supplies a listener.
        t.setVisibility(View.GONE);
        View view = findViewById(ViewIds.nend_full_board_ad_card);
        view.setOnClickListener(v);
        findViewById(ViewIds.nend_full_board_ad_information_button).setOnClickListener(w);
        View v2 = findViewById(ViewIds.nend_full_board_ad_action_button);
        if (v2 != null) {
            v2.setOnClickListener(v);
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // The pre-draw listener is only added while the observer is still alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this));
        }
    }

    public void setOnAdClickListener(b_2 listener) {
        u = listener;
    }

    @Override
    public void setForceDarkAllowed(boolean forceDarkAllowed) {
        // Any call through this class throws, whatever the argument.
        throw new RuntimeException("NendAdFullBoardView only works our defined theme...");
    }
}
