/*
 * Abstract frame layout hosting an ad creative: it crops the creative to an optional viewport,
 * tracks friendly views that are not counted as covering it, and computes what fraction of it is
 * on screen. A factory picks the video or image subclass from the creative type. setViewport only
 * marks the layout dirty; the next onMeasure rebuilds child layout params. Window focus, forwarded
 * by a listener registered while attached, sets windowVisible and then calls the subclass refresh.
 */
package app.ad;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.ad.sdk.internal.model.Size;
import app.overlay.settings.FullscreenMode;
import app.ad.sdk.internal.model.layout.FriendlyObstructionType;
import app.ad.sdk.internal.model.layout.Viewport;
import app.cache.request.Loader;
import app.util.Result;
import app.util.WeakList;
import app.ad.sdk.internal.view.AdContainerLayout;

import java.lang.ref.WeakReference;
import java.util.Set;

public abstract class BaseAdView2 extends FrameLayout {

  /**
   * Guards viewport, viewportDirty, windowVisible and the friendly-view list, which setters write
   * and measuring and visibility checks read.
   */
  public final Object lock = new Object();

  public final Handler mainHandler;

  /**
   * Called by setWindowVisibility after each focus-driven visibility change.
   */
  public abstract void refresh();

  public abstract void setVolumeLevel(int percent);

  public abstract void setSoundEnabled(boolean enabled);
  public abstract void pause();
  public abstract void resume();
  public abstract void play();
  public abstract void stop();
  public abstract void release();
  public abstract boolean isPlaying();
  public abstract boolean isPaused();
  public abstract boolean isEnded();
  public abstract boolean isReady();

  public abstract int getDuration();
  public abstract int getCurrentPosition();
  public abstract int getVolume();

  /**
   * Registers a view as friendly and, when the session has an impression and a type is given,
   * reports it with a purpose chosen from that type. A view already present returns early. The
   * weak reference lets the view be collected without explicit removal. Reporting runs after the
   * lock is released.
   */
  public void addFriendlyView(View view, FriendlyObstructionType obstructionType) {
    synchronized (lock) {
      if (friendlyViews.snapshot().contains(view)) {
        return;
      }
      // In this mode a view with no type is neither stored nor reported.
      if (this.adSession.adState.mode == FullscreenMode.OM_COMPATIBLE_MODE
          && obstructionType == null) {
        return;
      }
      this.friendlyViews.items.add(new WeakReference<View>(view));
    }
    Loader adSession = this.adSession;
    SessionImpression impression = adSession.parser;
    // Outside that mode a null type still counts as friendly for the visibility math but is not
    // reported.
    if (impression != null && obstructionType != null) {
      Result result;
      // Purposes are picked by the obstruction type's declaration order.
      switch (obstructionType.ordinal()) {
      case 0:
        result = SdkReflector.addFriendlyObstruction(impression.adSession,
                                                     view,
                                                     SdkReflector.notVisiblePurpose,
                                                     null);
        break;
      case 1:
        result = SdkReflector.addFriendlyObstruction(impression.adSession,
                                                     view,
                                                     SdkReflector.otherPurpose,
                                                     null);
        break;
      case 2:
        result = SdkReflector.addFriendlyObstruction(impression.adSession,
                                                     view,
                                                     SdkReflector.videoControlsPurpose,
                                                     null);
        break;
      case 3:
        result = SdkReflector.addFriendlyObstruction(impression.adSession,
                                                     view,
                                                     SdkReflector.closeAdPurpose,
                                                     null);
        break;
      // An unexpected ordinal is logged and leaves result null, so the failure check below is
      // skipped.
      default:
        AdError2 error = new AdError2(AdErrorCode.ENUM_UNKNOWN_FRIENDLY_OBSTRUCTION_TYPE);
        impression.errorLogger.logError(error);
        result = null;
      }
      if (result != null && !result.success) {
        impression.errorLogger.logError(result.error);
      }
    }
  }

  static {
    BaseAdView2.class.toString();
  }
  public final Context context;
  public final Loader adSession;
  public final WeakList<View> friendlyViews;
  /**
   * Optional crop window in creative pixels; null means the creative fills the view.
   */
  public Viewport viewport = null;
  /**
   * Forces the next onMeasure to rebuild layout params even when the measure specs are unchanged.
   */
  public boolean viewportDirty = false;
  public final AdContainerLayout adContainer;
  /**
   * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so focus events arrive
   * only while the view is attached.
   */
  public final ViewTreeObserver.OnWindowFocusChangeListener focusListener;

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnWindowFocusChangeListener(this.focusListener);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getViewTreeObserver().removeOnWindowFocusChangeListener(this.focusListener);
  }

  public int lastLayoutWidth;
  public int lastLayoutHeight;

  /**
   * Starts true so visibility can be computed before any focus event arrives.
   */
  public boolean windowVisible = true;

  /**
   * Marks the viewport dirty when offset or size differ, or when exactly one side is null; an
   * equal viewport leaves the flag alone and forces no relayout.
   */
  public void setViewport(Viewport viewport) {
    synchronized (lock) {
      boolean same = this.viewport == null && viewport == null;
      if (viewport instanceof Viewport && this.viewport instanceof Viewport) {
        int x1 = viewport.offsetX;
        int x0 = this.viewport.offsetX;
        int y1 = viewport.offsetY;
        int y0 = this.viewport.offsetY;
        int w1 = viewport.width;
        int w0 = this.viewport.width;
        int h1 = viewport.height;
        int h0 = this.viewport.height;
        same = (x1 == x0 && y1 == y0 && w1 == w0 && h1 == h0);
      }
      if (!same) {
        this.viewportDirty = true;
        this.viewport = viewport;
      }
    }
  }

  /**
   * Wraps the creative container in a child that fills this view (-1 is MATCH_PARENT) and prepares
   * the focus forwarder that is registered later on attach.
   */
  public BaseAdView2(Context context, Loader session) {
    super(context);
    this.context = context;
    this.adSession = session;
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.friendlyViews = new WeakList<View>();
    LayoutParams p = new LayoutParams(0, 0);
    this.adContainer = new AdContainerLayout(context, p);
    addView(adContainer, new LayoutParams(-1, -1));
    this.focusListener = new WindowFocusForwarder(this);
  }

  /**
   * Chooses the subclass by creative type ordinal: 1 gives a video view, 2 an image view; ordinal
   * 0 or any other value throws with the type's code.
   */
  public static BaseAdView2 create(Context context,
                           AdEnvironment env,
                           Loader session,
                           Listener listener,
                           boolean muted) {
    CreativeType type = session.config.creativeType;
    // Views are picked by the creative type's declaration order.
    switch (type.ordinal()) {
    case 1:
      return new AdVideoView(context, env, session, listener, muted);
    case 2:
      return new ImageAdView(context, session, listener);
      default:
        throw new RuntimeException("Unknown CreativeType: " + type.code);
    }
  }

  /**
   * Without a viewport the child fills width by height at the origin. With one, the child is
   * scaled so the viewport spans the view and shifted by negative margins. Example: view 400x300,
   * creative 800x600, viewport 400x300 at (200,150) gives child 800x600 with top margin -150 and
   * left margin -200.
   */
  public final FrameLayout.LayoutParams createLayoutParams(int width, int height) {
    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(0, 0);
    if (this.viewport == null) {
      p.width = width;
      p.height = height;
      p.topMargin = 0;
      p.leftMargin = 0;
    } else {
      Size videoSize = this.adSession.config.size;
      int videoWidth = videoSize.width;
      int videoHeight = videoSize.height;
      p.width = width * videoWidth / this.viewport.width;
      p.height = height * videoHeight / this.viewport.height;
      p.topMargin = -this.viewport.offsetY * p.height / videoHeight;
      p.leftMargin = -this.viewport.offsetX * p.width / videoWidth;
    }
    return p;
  }

  /**
   * Rebuilds child params only when the raw measure specs change or the viewport is dirty; any
   * failure is logged so super.onMeasure still runs and the view gets a size.
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try {
      boolean sizeChanged = (this.lastLayoutWidth != widthMeasureSpec
                                 || this.lastLayoutHeight != heightMeasureSpec);
      if (sizeChanged || this.viewportDirty) {
        this.lastLayoutWidth = widthMeasureSpec;
        this.lastLayoutHeight = heightMeasureSpec;
        this.viewportDirty = false;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams p = createLayoutParams(width, height);

        AdContainerLayout adView = adContainer;
        // Stored on the container as well as copied onto each existing child.
        adView.adViewLayoutParams = p;
        for (int i = 0; i < adView.getChildCount(); ++i) {
          adView.getChildAt(i).setLayoutParams(p);
        }
      }
    } catch (Throwable t) {
      ErrorLogger.logError(t);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Records the visibility under the lock, then calls refresh after releasing it.
   */
  public void setWindowVisibility(boolean visible) {
    synchronized (lock) {
      this.windowVisible = visible;
    }
    refresh();
  }

  /**
   * Returns 0 when focus is lost, the view or an ancestor is hidden or fully transparent, the
   * screen is off, the keyguard is up, or the container has no global visible rect. Otherwise it
   * walks up the ancestors, shrinking the visible rect around each non-friendly sibling drawn
   * above, and divides its area by the container area times the accumulated scale.
   */
  public double getVisibleFraction() {
    Set<View> friendlyViews;
    synchronized (lock) {
      if (!this.windowVisible) {
        return 0.0;
      }
      // Copied under the lock so the walk below reads a fixed set.
      friendlyViews = this.friendlyViews.snapshot();
    }
    Context c = context;
    boolean shown = isShown() && 
      ((PowerManager)c.getSystemService(android.content.Context.POWER_SERVICE)).isScreenOn()
      && ((KeyguardManager)c.getSystemService(android.content.Context.KEYGUARD_SERVICE)).
        inKeyguardRestrictedInputMode() == false && getWindowVisibility() == View.VISIBLE;
    ViewParent p = this;
    while (shown && p != null && p instanceof View) {
      View v = (View) p;
      shown = !(v.getAlpha() <= 0.0f);
      p = v.getParent();
    }
    if (!shown) {
      return 0.0;
    }
    
    // When set, views drawn over the ad are not subtracted from the visible area.
    boolean legacyCalc = this.adSession.reader.legacyCalc;
    View parent = this.adContainer;
    int viewWidth = parent.getWidth();
    int viewHeight = parent.getHeight();
    int totalViewArea = viewWidth * viewHeight;

    double scale = 1.0;
    Rect intersection = new Rect();
    if (parent.getGlobalVisibleRect(intersection)) {
      if (legacyCalc) {
        // Legacy mode ignores overlaps and scale; e.g. a 200x100 visible rect of a 200x200
        // container gives 0.5.
        return (double) ViewUtils.getArea(intersection) / totalViewArea;
      }
      while (parent != null) {
        ViewParent v = parent.getParent();
        // A friendly parent group is skipped whole, so none of its children count as covering.
        if (v != null && v instanceof ViewGroup && !friendlyViews.contains(v)) {
          ViewGroup group = (ViewGroup)v;
          // Siblings after the view are drawn above it.
          boolean above = false;
          for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child == parent) {
              above = true;
              continue;
            }
            // Skips siblings that cannot cover: hidden, transparent, empty groups, lower
            // elevation, or equal elevation but earlier in drawing order.
            if (!child.isShown()
                || child.getAlpha() <= 0.0
                || (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 0)
                || ViewUtils.getElevation(parent) > ViewUtils.getElevation(child)
                || (ViewUtils.getElevation(parent) == ViewUtils.getElevation(child) && !above)) {
              continue;
            }
            if (friendlyViews.contains(child)) {
              continue;
            }
            Rect parentRect = new Rect();
            if (!child.getGlobalVisibleRect(parentRect) ||
                intersection.right <= parentRect.left
                || intersection.bottom <= parentRect.top 
                || parentRect.right <= intersection.left
                || parentRect.bottom <= intersection.top) {
              continue;
            }

            // Keep the largest uncovered strip of the visible rect.
            Rect bestFit = new Rect(0, 0, 0, 0);
            // Example: visible (0,0,100,100) with a sibling at (60,0,100,100) leaves only the left
            // strip (0,0,60,100); a sibling covering the whole rect matches no strip and leaves it
            // empty.
            if (intersection.left < parentRect.left) {
              bestFit = new Rect(intersection.left, intersection.top, parentRect.left,
                                 intersection.bottom);
            }
            if (parentRect.right < intersection.right) {
              Rect option = new Rect(parentRect.right, intersection.top, intersection.right,
                                     intersection.bottom);
              if (ViewUtils.getArea(bestFit) < ViewUtils.getArea(option)) {
                bestFit = option;
              }
            }
            if (parentRect.bottom < intersection.bottom) {
              Rect option = new Rect(intersection.left, parentRect.bottom, intersection.right, 
                                     intersection.bottom);
              if (ViewUtils.getArea(bestFit) < ViewUtils.getArea(option)) {
                bestFit = option;
              }
            }
            if (intersection.top < parentRect.top) {
              Rect option = new Rect(intersection.left, intersection.top, intersection.right,
                                     parentRect.top);
              if (ViewUtils.getArea(bestFit) < ViewUtils.getArea(option)) {
                bestFit = option;
              }
            }
            // Later siblings and ancestors are tested against this shrunk rect, and an empty one
            // yields 0.
            intersection = bestFit;
          }
        }
        // Both axes multiply in for the container and each ancestor; e.g. one parent scaled 0.5
        // each way gives scale 0.25.
        scale *= parent.getScaleX() * parent.getScaleY();
        ViewParent next = parent.getParent();
        if (!(next instanceof View)) {
          break;
        }
        parent = (View) next;
      }
      double visibleArea = ViewUtils.getArea(intersection);
      double actualArea = totalViewArea * scale;
      // A zero-sized container returns 0 instead of dividing by zero.
      return actualArea <= 0 ? 0.0 : visibleArea / actualArea;
    }
    return 0.0;
  }
}
