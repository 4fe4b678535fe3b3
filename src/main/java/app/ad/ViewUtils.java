/*
 * Static view helpers for overlay elements: building text or creative views from element configs,
 * parsing colors, sizing and positioning layout params, fading views in and out, and detaching
 * views from their parents. showView and fadeOutView together give an element a 100 ms fade-in
 * and, when a delay is configured, a later 100 ms fade-out. removeViews and removeFromParent form
 * the detach path used when overlays are cleared.
 */
package app.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.core.Orientation;
import app.ad.sdk.core.cache.CreativeFactory;
import app.overlay.AdSlotKey;
import app.overlay.config.Dimensions;
import app.overlay.config.DisplayType;
import app.overlay.config.ElementConfig;
import app.overlay.config.ElementText;
import app.overlay.config.Margins;
import app.overlay.config.Position;
import app.lib.base.ui.tracking.CrashReporter;

import java.util.Collection;
import java.util.Map;

public class ViewUtils {
    public static View createCreativeView(Context context, CreativeFactory creativeFactory, ElementConfig elementConfig) {
        // Ordinal 0 builds a bordered TextView and ordinal 1 asks the creative factory for a view
        // for the element's slot key; any other kind, or a missing text or key, yields null.
        int ordinal = elementConfig.kind.ordinal();
        if (ordinal == 0) {
            ElementText elementText = elementConfig.text;
            if (elementText == null) {
                return null;
            }
            TextView textView = new TextView(context);
            textView.setText(elementText.fontName);
            textView.setTextColor(parseColor(elementText.color));

            int backgroundColor = parseColor(elementText.text);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            // The background fill comes from the text field's color, and the 1-pixel stroke reuses
            // the text color around a 5-pixel corner radius.
            gradientDrawable.setCornerRadius(5.0f);
            gradientDrawable.setStroke(1, parseColor(elementText.color));

            textView.setBackground(gradientDrawable);
            // 17 is Gravity.CENTER, which centers the text on both axes.
            textView.setGravity(17);
            return textView;
        } else if (ordinal != 1) {
            return null;
        } else {
            AdSlotKey slotKey = elementConfig.position;
            if (slotKey == null) {
                return null;
            }
            return creativeFactory.create(context, slotKey);
        }
    }

    public static float getElevation(View view) {
        // getZ is the view's elevation plus its translationZ.
        return view.getZ();
    }

    public static int getArea(Rect rect) {
        // Height times width in pixels; an empty rect gives 0.
        return (rect.bottom - rect.top) * (rect.right - rect.left);
    }

    public static int parseColor(String str) {
        try {
            // A leading # is added when it is missing, so ff0000 and #ff0000 both parse to red; a
            // null or unparsable string is caught and yields opaque black.
            if (!str.startsWith("#")) {
                str = "#" + str;
            }
            return Color.parseColor(str);
        } catch (Throwable unused) {
            return Color.BLACK;
        }
    }

    public static FrameLayout.LayoutParams buildLayoutParams(Orientation orientation, Margins margins, int size) {
        int width;
        Double ratio;
        // Portrait reads margins.top as the width fraction of size and margins.left as the
        // height-to-width ratio, while landscape uses right and bottom. For example, size 1000,
        // fraction 0.3 and ratio 0.5 give 300 by 150. The ratio is a Double that gets unboxed, so
        // it must be set.
        if (orientation == Orientation.PORTRAIT) {
            width = (int) (margins.top * size);
            ratio = margins.left;
        } else {
            width = (int) (margins.right * size);
            ratio = margins.bottom;
        }
        int height = (int) (ratio * ((double) width));
        return new FrameLayout.LayoutParams(width, height);
    }

    public static void fadeOutView(View view, int delayMs) {
        // A main-looper handler makes the delayed start run on the UI thread; a delay of 0 starts
        // the 100 ms fade at once.
        Handler handler = new Handler(Looper.getMainLooper());
        CrashReporter.track(view);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setAnimationListener(new AnimationEndListener(handler, view));
        if (delayMs == 0) {
            view.startAnimation(alphaAnimation);
        } else {
            handler.postDelayed(new StartAnimationTask(view, alphaAnimation), (long) delayMs);
        }
    }

    public static void applyGravity(FrameLayout.LayoutParams layoutParams, Position position) {
        int ordinal = position.ordinal();
        // 51 is Gravity.TOP|LEFT and applies to ordinal 1. Ordinals 2 to 9 give top-right,
        // bottom-left, bottom-right, top-center, center-left, center, center-right and
        // bottom-center. Ordinal 0 or any other value returns without touching the params.
        int gravity = 51;
        if (ordinal != 1) {
            if (ordinal == 2) {
                gravity = 53;
            } else if (ordinal == 3) {
                gravity = 83;
            } else if (ordinal == 4) {
                gravity = 85;
            } else if (ordinal == 5) {
                gravity = 49;
            } else if (ordinal == 6) {
                gravity = 19;
            } else if (ordinal == 7) {
                gravity = 17;
            } else if (ordinal == 8) {
                gravity = 21;
            } else if (ordinal != 9) {
                return;
            } else {
                gravity = 81;
            }
        }
        layoutParams.gravity = gravity;
    }

    public static void removeViews(Collection<View> collection) {
        for (View next : collection) {
            CrashReporter.track(next);
            removeFromParent(next);
        }
        // The collection is cleared after the loop, so passing a Map's keySet also empties that
        // map.
        collection.clear();
    }

    public static void showView(Map<View, DisplayType> map, View view, FrameLayout frameLayout, Dimensions dimensions) {
        if (view != null) {
            CrashReporter.track(view);
            DisplayType displayType = map.get(view);
            // Views missing from the map, or with display type ordinal 0, are left alone. Ordinal
            // 1 attaches and fades in only a view without a parent, so repeated calls don't re-add
            // it, and a set height value is passed to fadeOutView as the delay in milliseconds.
            if (displayType != null) {
                int ordinal = displayType.ordinal();
                if (ordinal == 0) {
                    return;
                }
                if (ordinal == 1) {
                    if (view.getParent() == null) {
                        frameLayout.addView(view);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(100);
                        // setFillAfter keeps the final alpha of 1 after the animation ends.
                        alphaAnimation.setFillAfter(true);
                        view.startAnimation(alphaAnimation);
                    }
                    if (dimensions != null) {
                        Integer num = dimensions.height;
                        if (num != null) {
                            fadeOutView(view, num.intValue());
                        }
                    }
                }
            }
        }
    }

    public static boolean isVisibleEnough(double ratio, double threshold) {
        // A non-positive threshold accepts any visible fraction above zero. Otherwise the
        // threshold is capped at 0.99, so a threshold of 1.0 is met by a ratio of 0.99, and a
        // threshold of 0.5 by any ratio of 0.5 or more.
        if (threshold <= 0.0) {
            return ratio > 0.0;
        }
        return ratio >= Math.min(threshold, 0.99);
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // Only ViewGroup parents can remove children; a null view or a view with no parent is
            // ignored.
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
