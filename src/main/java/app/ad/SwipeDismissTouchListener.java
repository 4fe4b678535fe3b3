/*
 * Turns touches on one view into drag-to-dismiss and tap handling. ACTION_DOWN records the raw
 * start point and, when a click listener exists, starts a velocity tracker. ACTION_MOVE past the
 * touch slop starts a drag that moves and fades the view and cancels the view's own touch
 * handling. ACTION_UP animates the view away, snaps it back or, when nothing was dragged, treats
 * the touch as a tap on the ad's hit areas; ACTION_CANCEL snaps back. The start point, drag
 * offsets, isDragging and the tracker are shared between these steps and reset when a gesture
 * ends.
 */
package app.ad;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import ad.core.LayoutListener;
import app.overlay.layout.Button;

/**
 * Touch listener that implements swipe/dismiss UI logic.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    public final long animDuration;
    public final ClickCallback listener;
    public final SwipeCallback callback;
    public final Object token;
    public final View view;
    public final int touchSlop;
    /**
     * Raw screen coordinates of ACTION_DOWN; every move and release delta is measured from them.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Last drag delta, added back to each incoming event's local coordinates so that the tap
     * bounds check and hit test on release use positions relative to the undragged view.
     */
    public float translateX;
    public float translateY;

    /**
     * Non-null only between ACTION_DOWN and the end of a gesture, and only when listener is set;
     * MOVE, UP and CANCEL skip drag handling without it.
     */
    public VelocityTracker velocityTracker;

    /**
     * Bound to the main looper so that follow-up tasks posted from here run on the UI thread.
     */
    public final Handler handler;

    // Min fling velocity, the system value scaled up 16 times
    public final int minFlingVelocity;

    // Max swipe velocity threshold
    public final int maxFlingVelocity;
    /**
     * Plus or minus touchSlop in the direction of the latest move past the slop; it is subtracted
     * from the translation so the view doesn't jump by the slop distance when a drag starts.
     */
    public int swipeDirX;
    public int swipeDirY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            motionEvent.offsetLocation(this.translateX, this.translateY);
            boolean z = false;
            // Clamped to at least 1 so the alpha ratios below never divide by zero before layout.
            int width = Math.max(this.view.getWidth(), 1);
            int height = Math.max(this.view.getHeight(), 1);

            switch (motionEvent.getActionMasked()) {
                default:
                    return false;
                case MotionEvent.ACTION_UP:
                    float rawUpX = motionEvent.getRawX();
                    float rawUpY = motionEvent.getRawY();
                    if (!(this.listener == null || velocityTracker == null)) {
                        float releaseX = rawUpX - this.downRawX;
                        float releaseY = rawUpY - this.downRawY;
                        velocityTracker.addMovement(motionEvent);
                        velocityTracker.computeCurrentVelocity(1000);
                        float velX = velocityTracker.getXVelocity();
                        float velY = velocityTracker.getYVelocity();
                        float absVelX = Math.abs(velX);
                        float absVelY = Math.abs(velY);
                        // A release more than half the view's width or height from the start
                        // dismisses the view; for example, with width 400, releaseX 250 exceeds
                        // 200.
                        boolean fastRelease = Math.abs(releaseX) > ((float) (width / 2)) && isDragging;
                        if (Math.abs(releaseY) > (float) (height / 2) && isDragging) {
                            fastRelease = true;
                        }
                        // Otherwise a fling dismisses when the speeds on both axes, in pixels per
                        // second, lie within the fling range, unless the velocity points back
                        // toward the start on both axes.
                        if (!fastRelease && ((float) minFlingVelocity) <= absVelX && absVelX <= ((float) maxFlingVelocity) && ((float) minFlingVelocity) <= absVelY && absVelY <= ((float) maxFlingVelocity) && isDragging) {
                            if ((velX < 0.0f) != (releaseX < 0.0f) && (velY < 0.0f) != (releaseY < 0.0f)) {
                                fastRelease = false;
                            } else {
                                fastRelease = true;
                            }
                        }
                        if (fastRelease) {
                            // A dismiss slides the view to twice the release offset while fading
                            // it to 0; a drag that doesn't dismiss springs back to rest and full
                            // opacity. Both count as consumed.
                            this.view.animate().translationX(2.0f * releaseX).translationY(2.0f * releaseY).alpha(0.0f).setDuration(this.animDuration).setListener(new DismissAnimatorListener(this));
                            z = true;
                        } else if (isDragging) {
                            this.view.animate().translationX(0.0f).translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(new AnimatorEndPoster(this));
                            z = true;
                        }
                        velocityTracker.recycle();
                    }
                    // Cleared even when no tracker was created, so the next gesture starts with
                    // none.
                    this.velocityTracker = null;
                    // A touch that neither dismissed nor snapped back counts as a tap if it ends
                    // inside the view grown by touchSlop on each side; for width 300 and slop 8, x
                    // may run from -8 to 308.
                    if (!z && this.callback != null && ((float) (-touchSlop)) <= motionEvent.getX() && motionEvent.getX() <= ((float) (width + touchSlop)) && ((float) (-touchSlop)) <= motionEvent.getY() && motionEvent.getY() <= ((float) (height + touchSlop))) {
                        AlwaysAcceptFilter filter = (AlwaysAcceptFilter) this.callback;
                        filter.accept(this.token);
                        AdContainerView container = filter.adView;
                        // Hit testing needs both a layout and a video view, because elements are
                        // matched at the video's current position; without them the tap is still
                        // consumed.
                        if (container.adLayout != null) {
                            BaseAdView2 view1 = container.videoView;
                            if (view1 != null) {
                                int position = view1.getCurrentPosition();
                                AdContainerView adContainerView = filter.adView;
                                Button element = adContainerView.findElementAt(position, adContainerView.adLayout.hitAreas, motionEvent.getX(), motionEvent.getY());
                                // A tap outside every hit area goes to the overlay layer, which
                                // must be an AdLayout; a hit goes to the click listener with the
                                // element and the position.
                                if (element == null) {
                                    LayoutListener overlay = filter.adView.overlayLayer;
                                    if (overlay != null) {
                                        ((AdLayout) overlay).onRenderStage();
                                    }
                                } else {
                                    filter.listener.onElementClick(element, position);
                                }
                            }
                        }
                        z = true;
                    }
                    this.translateX = 0.0f;
                    this.translateY = 0.0f;
                    this.downRawX = 0.0f;
                    this.downRawY = 0.0f;
                    this.isDragging = false;
                    return z;
                // Returns false so the view still gets DOWN in its own onTouchEvent; a later drag
                // cancels that with a synthetic event.
                case MotionEvent.ACTION_DOWN:
                    this.downRawX = motionEvent.getRawX();
                    this.downRawY = motionEvent.getRawY();
                    if (this.listener != null) {
                        Object token = this.token;
                        TouchFilter owner = ((TouchFilter) listener);
                        owner.accept(token);
                        velocityTracker = VelocityTracker.obtain();
                        this.velocityTracker.addMovement(motionEvent);
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (this.listener != null && this.velocityTracker != null) {
                        float rawMoveX = motionEvent.getRawX();
                        float rawMoveY = motionEvent.getRawY();
                        // Drag state before this move, so ClearViewsTask is posted only on the
                        // move that starts a drag.
                        boolean dragging = this.isDragging;
                        this.velocityTracker.addMovement(motionEvent);
                        float deltaX = rawMoveX - this.downRawX;
                        float deltaY = rawMoveY - this.downRawY;
                        // Each move beyond the slop on either axis refreshes the direction offsets
                        // and stops the parent from intercepting the rest of the gesture.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            isDragging = true;
                            swipeDirX = deltaX > 0 ? touchSlop : -touchSlop;
                            swipeDirY = deltaY > 0 ? touchSlop : -touchSlop;
                            this.view.getParent().requestDisallowInterceptTouchEvent(true);

                            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                            // Builds ACTION_CANCEL (3) with this pointer index shifted into bits 8
                            // and up, so the view drops any press state it began on DOWN.
                            cancelEvent.setAction(motionEvent.getActionIndex() << 8 | 3);
                            this.view.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (isDragging) {
                            this.translateX = deltaX;
                            this.translateY = deltaY;
                            // For slop 8 and deltaX 20 the view moves 12 pixels, measured from the
                            // point where the slop was crossed.
                            this.view.setTranslationX(deltaX - swipeDirX);
                            this.view.setTranslationY(deltaY - swipeDirY);
                            // Opacity is the product of two per-axis factors, each equal to 1
                            // minus half the drag over the size and clamped to [0, 1]; a drag of
                            // 200 across width 400 with no vertical move gives 0.75.
                            float transX = Math.max(0.0f, Math.min(1.0f, 1.0f - (0.5f * Math.abs(deltaX)) / width));
                            float ratioDiff = Math.max(0.0f, Math.min(1.0f, 1.0f - (0.5f * Math.abs(deltaY)) / height));
                            this.view.setAlpha(transX * ratioDiff);
                            if (!dragging) {
                                this.handler.post(new ClearViewsTask(this));
                            }
                            // Consuming moves while dragging keeps them from reaching the view's
                            // own handler.
                            return true;
                        }
                        return false;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if (this.listener != null && this.velocityTracker != null) {
                        // A cancelled gesture springs back and resets the shared state; the event
                        // is not consumed.
                        this.view.animate().translationX(0.0f).translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(new FadeOutListener(this));
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        this.translateX = 0.0f;
                        this.translateY = 0.0f;
                        this.downRawX = 0.0f;
                        this.downRawY = 0.0f;
                        this.isDragging = false;
                    }
                    return false;
            }
        } catch (Throwable e) {
            // Any failure is logged and the event is reported as unconsumed instead of being
            // passed up to the framework.
            ErrorLogger.logError(e);
        }
        return false;
    }

    public SwipeDismissTouchListener(View view, Object token, SwipeCallback callback, ClickCallback listener) {
        ViewConfiguration config = ViewConfiguration.get(view.getContext());
        this.touchSlop = config.getScaledTouchSlop();
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        // Short animation duration from the platform resources, used by the slide, snap-back and
        // collapse animations.
        this.animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callback = callback;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public boolean isDragging;

    /**
     * Does nothing without a click listener. Otherwise it animates the view height from its
     * current value down to 1 pixel over the short animation time, giving the original params and
     * height to the end listener.
     */
    public static void collapseHeight(SwipeDismissTouchListener thiz) {
        if (thiz.listener != null) {
            ViewGroup.LayoutParams params = thiz.view.getLayoutParams();
            int originHeight = thiz.view.getHeight();
            ValueAnimator animator = ValueAnimator.ofInt(originHeight, 1).setDuration(thiz.animDuration);
            animator.addListener(new RestoreLayoutListener(thiz, params, originHeight));
            animator.addUpdateListener(new HeightUpdateListener(thiz, params));
            animator.start();
        }
    }

    /**
     * onTouch calls accept with token on ACTION_DOWN and ignores its result.
     */
    public interface ClickCallback {
        boolean accept(Object sender);
    }

    /**
     * onTouch calls accept with token before handling a tap and ignores its result.
     */
    public interface SwipeCallback {
        boolean accept(Object token);
    }
}
