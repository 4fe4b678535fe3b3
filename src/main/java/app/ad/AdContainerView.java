/*
 * Overlay container that builds and positions an ad's layout elements (video, text, HTML, images,
 * buttons, carousels, galleries, shapes) over the player, scaling each one from the Anchor's
 * design size to the container's real pixels. prepare supplies the video view, the resource loader
 * and the callbacks, and setLayoutConfig installs an Anchor and drops the old views.
 * layoutElements then creates views lazily, caches them in viewsByElement and shows or hides them
 * by playback conditions. onMeasure and onSizeChanged rerun it, and touches are intercepted when
 * they land on a hit area found by findElementAt or when a gesture callback is set.
 */
package app.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.core.LayoutListener;
import ad.core.ResolutionListener;
import app.cache.file.CacheFile;
import app.cache.file.CacheGroup;
import app.overlay.AdSlotKey;
import app.ad.core.model.html.HtmlSpec;
import app.overlay.anchor.Anchor;
import app.ad.core.model.layout.ButtonSpec;
import app.ad.core.model.layout.CarouselSpec;
import app.ad.core.model.layout.ElementConditions;
import app.ad.core.model.layout.ElementType;
import app.ad.core.model.layout.GallerySpec;
import app.overlay.layout.Button;
import app.overlay.layout.Element;
import app.ad.sdk.internal.model.layout.Viewport;
import app.overlay.layout.ElementParams;
import app.ad.core.model.layout.PlaybackCondition;
import app.ad.core.model.layout.ShapeSpec;
import app.ad.core.model.layout.TextData;
import app.cache.request.Loader;
import app.ad.core.view.ButtonElementView;
import app.ad.core.view.ShapeElementView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContainerView extends FrameLayout
        implements ResolutionListener, ViewHost {
    public static final String TAG = "c.d.a.ka";
    public Loader resources;
    public BaseAdView2 videoView;
    public SwipeDismissTouchListener.ClickCallback gestureCallback;
    public final AdLogger logger;
    public WebCallback htmlClickCallback;  // HTML素材用コールバック。必ず非null
    /**
     * Main-thread handler that CarouselRunnable uses to schedule its slide changes.
     */
    public final Handler mainHandler;
    public final Context context;
    /**
     * Cache of the views built per element. Views hidden by conditions are only detached and stay
     * here for reuse, and setLayoutConfig clears the cache. The movie element's view is never
     * stored here.
     */
    public final HashMap<Element, View> viewsByElement = new HashMap<>();
    public Anchor adLayout;
    /**
     * Last measure specs handled by onMeasure. Both start at 0, so the first real measure always
     * triggers a layout.
     */
    public int lastWidthSpec;
    public int lastHeightSpec;
    public LayoutListener overlayLayer;

    /**
     * Renders the current Anchor for playback position position (milliseconds) into a width by
     * height pixel area. It does nothing until prepare has set the video view and an Anchor is
     * set, and it also does nothing when either size is 0.
     */
    public final void layoutElements(final int position, final int width, final int height) {
        if (videoView == null || adLayout == null || width == 0 || height == 0) {
            return;
        }
        Anchor layoutConfig = adLayout;
        final int designWidth = layoutConfig.width;
        final int designHeight = layoutConfig.height;
        boolean affectZOrder = false;
        int i = 0;
        // Sorts the Anchor's element list in place with PriorityComparator; the child order is
        // later matched to this sorted order.
        Collections.sort(layoutConfig.elements, new PriorityComparator(this));
        for (Element element : layoutConfig.elements) {
            View view = viewsByElement.get(element);
            // Elements whose conditions fail are detached but kept in viewsByElement, so they come
            // back without being rebuilt once the conditions match again.
            if (element.conditions != null && !this.matchesConditions(position, element.conditions)) {
                ViewUtils.removeFromParent(view);
            } else {
                // Views are built only the first time an element is visible. Unknown types and
                // missing content give null, and the element is then skipped.
                if (view == null) {
                    switch (element.content.type) {
                        default:
                            view = null;
                            break;
                        case MOVIE:
                            // The movie element reuses the shared video view, and only when that
                            // view is already a child of this container; otherwise the element is
                            // skipped.
                            if (videoView.getParent() != this) { view = null; }
                            else { view = videoView; }
                            break;
                        case TEXT:
                            TextData text = element.content.text;
                            if (text == null) {
                                view = null;
                            } else {
                                // <br> markers in the text become newlines.
                                String processedText = text.text.replace("<br>", "\n");
                                int gravity;
                                // Gravities other than CENTER, LEFT and RIGHT abort the whole
                                // layout with a RuntimeException, which onMeasure catches and
                                // logs.
                                switch (text.gravity) {
                                    case CENTER:
                                        gravity = 17;   // center
                                        break;
                                    case LEFT:
                                        gravity = 8388611;   // start
                                        break;
                                    case RIGHT:
                                        gravity = 8388613;  // end
                                        break;
                                    default:
                                        throw new RuntimeException("Unsupported gravity " + text.gravity);
                                }
                                TextView textView = new TextView(context);
                                textView.setText(processedText);
                                // Colors go through ViewUtils.parseColor, and the optional border
                                // reuses the text color.
                                textView.setTextColor(ViewUtils.parseColor(text.textColor));
                                if (text.bold) {
                                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                                }
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setColor(ViewUtils.parseColor(text.backgroundColor));
                                // Rounded corners only when no padding is specified
                                if (text.padding == null) {
                                    drawable.setCornerRadius(5.0F);
                                }
                                if (text.hasBorder) {
                                    drawable.setStroke(1, ViewUtils.parseColor(text.textColor));
                                }
                                textView.setBackground(drawable);
                                textView.setGravity(gravity);
                                view = textView;
                            }
                            break;
                        case WEB:
                            HtmlSpec html = element.content.html;
                            if (html == null) {
                                view = null;
                            } else {
                                // HTML elements need the callback passed to prepare.
                                if (htmlClickCallback == null) {
                                    throw new RuntimeException("mHtmlClickCallback must not be null");
                                }
                                WebView webView = new WebView(context);
                                view = webView;
                                CacheGroup cacheGroup = resources.group;
                                WebCallback callback = htmlClickCallback;
                                // Wraps the markup in a full UTF-8 page whose viewport width is
                                // html.width in pixels, with zero body margin and padding.
                                StringBuilder builder = new StringBuilder().append("<html><head>")
                                        .append("<meta charset='utf-8' />")
                                        .append(String.format("<meta name='viewport' content='width=%dpx' />",
                                                Integer.valueOf(html.width)))
                                        .append("</head><body style='margin:0;padding:0'>");
                                // Replaces the click, back and replay macros with fixed URLs. The
                                // regex keeps the number of each choice macro, so {{choice2-url}}
                                // becomes the choice URL ending in 2.
                                String body = html.markup.replace("{{install-url}}", "https://macro.adserver.example/click")
                                        .replace("{{back-url}}", "https://macro.adserver.example/closeDeprecated")
                                        .replace("{{replay-url}}", "https://macro.adserver.example/replay")
                                        .replaceAll("\\{\\{choice([0-9]+)-url\\}\\}",
                                                "https://macro.adserver.example/choice$1");
                                // Point resource placeholders at locally cached files
                                List<AdSlotKey> resourceList = html.resources;
                                if (resourceList != null) {
                                    for (AdSlotKey resource : resourceList) {
                                        CacheFile file = cacheGroup.getEntry(resource);
                                        // Only cached files that exist are substituted;
                                        // placeholders for missing files stay in the page as
                                        // literal text.
                                        if (file != null && file.exists()) {
                                            String path = file.getAbsolutePath();
                                            body = body.replace("{{resource:" + resource.id + "}}", "file://" + path);
                                        }
                                    }
                                }
                                String document = builder.append(body).append("</body></html>").toString();
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                settings.setUseWideViewPort(true);
                                settings.setLoadWithOverviewMode(true);
                                settings.setSupportZoom(false);
                                webView.setBackgroundColor(Color.WHITE);
                                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                                webView.setVerticalScrollbarOverlay(true);
                                // The WebView stays GONE while its settings, clients and content
                                // are applied, and it is made VISIBLE only at the end.
                                webView.setVisibility(View.GONE);
                                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                webView.setOnLongClickListener(new ConsumeLongClickListener());
                                // Page navigation is handled by MacroUrlClient, which receives the
                                // HTML callback.
                                webView.setWebViewClient(new MacroUrlClient(callback));
                                webView.loadDataWithBaseURL("", document, "text/html", "UTF-8", "");
                                webView.setVerticalScrollBarEnabled(false);
                                webView.setHorizontalScrollBarEnabled(false);
                                webView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case IMAGE:
                            AdSlotKey image = element.content.image;
                            if (image == null) {
                                view = null;
                            } else {
                                // FIT_XY stretches the image to the element's scaled box
                                // regardless of its aspect ratio.
                                view = resources.cache.createImageView(context, image);
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            break;
                        case BUTTON:
                            ButtonSpec button = element.content.button;
                            if (button == null) {
                                view = null;
                            } else {
                                view = new ButtonElementView(context, button, resources.config.density, logger);
                            }
                            break;
                        case CAROUSEL:
                            CarouselSpec carousel = element.content.carousel;
                            if (carousel == null) {
                                view = null;
                            } else if (carousel.images.size() == 0) {
                                view = null;
                            } else {
                                FrameLayout container = new FrameLayout(context);
                                view = container;
                                // The first slide is shown synchronously; the runnable then
                                // reschedules itself for the following slides.
                                new CarouselRunnable(this, carousel, container).run();
                            }
                            break;
                        case GALLERY:
                            GallerySpec gallery = element.content.gallery;
                            if (gallery == null) {
                                view = null;
                            } else {
                                HorizontalScrollView scrollView = new HorizontalScrollView(context);
                                view = scrollView;
                                if (gallery.backgroundColor != null) {
                                    scrollView.setBackgroundColor(ViewUtils.parseColor(gallery.backgroundColor));
                                }

                                // Gallery images sit in a horizontal LinearLayout inside the
                                // scroll view. Each fills the height and takes its width from its
                                // aspect ratio, and every image after the first gets a 16 px left
                                // margin, so three images have two gaps.
                                LinearLayout layout = new LinearLayout(context);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                scrollView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                boolean first = true;
                                for (AdSlotKey imageSpec : gallery.images) {
                                    ImageView imageView = resources.cache.createImageView(context, imageSpec);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView.setAdjustViewBounds(true);
                                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    if (first) {
                                        first = false;
                                    } else {
                                        linearLayoutParams.leftMargin = 16;
                                    }
                                    layout.addView(imageView, linearLayoutParams);
                                }
                            }
                            break;
                        case SHAPE:
                            ShapeSpec shape = element.content.shape;
                            if (shape == null) {
                                view = null;
                            } else {
                                view = new ShapeElementView(context, resources.cache, shape);
                            }
                            break;
                    }
                    // New views are cached and passed to addFriendlyView with the element's
                    // obstruction value. The movie view is excluded because it is the player's own
                    // view.
                    if (view != null && element.content.type != ElementType.MOVIE) {
                        viewsByElement.put(element, view);
                        videoView.addFriendlyView(view, element.obstruction);
                    }
                }

                if (view == null) {
                    continue;
                }

                // Design-to-pixel scaling uses integer arithmetic that truncates. With a 360-wide
                // design and a 1080-pixel container, an element 100 wide becomes 100*1080/360 =
                // 300 px, and x = 7 becomes 21.
                int elementWidth = element.width * width / designWidth;

                // Padding
                if (element.content.type == ElementType.TEXT) {
                    TextData text = element.content.text;
                    if (text == null) {
                        continue;
                    }

                    // Padding is scaled like x: padding 4 with a 360 design width and a 1080 px
                    // container gives 12 px on the left and right.
                    Float padding = text.padding != null
                            ? (float) text.padding * width / designWidth
                            : null;
                    if (padding != null) {
                        TextView textView = (TextView) view;
                        textView.setPadding(padding.intValue(), 0, padding.intValue(), 0);
                        // With padding, the gravity is recomputed with vertical centering added,
                        // and the width becomes WRAP_CONTENT so the text and its padding size the
                        // view. Unlike the creation switch, unknown gravities fall back to CENTER
                        // here.
                        int gravity;
                        switch (text.gravity) {
                            case CENTER:
                                gravity = Gravity.CENTER;
                                break;
                            case LEFT:
                                gravity = Gravity.START;
                                break;
                            case RIGHT:
                                gravity = Gravity.END;
                                break;
                            default:
                                gravity = Gravity.CENTER;
                                break;
                        }
                        ((TextView) view).setGravity(gravity | Gravity.CENTER_VERTICAL);
                        elementWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }

                    // Text size
                    Float textSize = text.textSize != null
                            ? (float) text.textSize * width / designWidth
                            : null;
                    // Text size is scaled the same way and applied in raw pixels, so 12 with a 360
                    // design width in a 1080 px container gives 36 px.
                    if (textSize != null) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                }

                // Height and top margin scale by height/designHeight, while width and left margin
                // scale by width/designWidth, so the two axes stretch independently.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        elementWidth,
                        element.height * height / designHeight);
                params.leftMargin = element.x * width / designWidth;
                params.topMargin = element.y * height / designHeight;
                // Views already attached, including the movie view, are only updated. Their layout
                // params are replaced only when size or position changed, which avoids needless
                // layout requests.
                if (element.content.type == ElementType.MOVIE || view.getParent() == this) {
                    boolean update = false;
                    FrameLayout.LayoutParams originalParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    if (params.width != originalParams.width || params.height != originalParams.height) {
                        update = true;
                    }
                    if (params.leftMargin != originalParams.leftMargin || params.topMargin != originalParams.topMargin) {
                        update = true;
                    }
                    if (update) {
                        view.setLayoutParams(params);
                    }

                    // Once one view is out of order, every following view is brought to the front
                    if (!affectZOrder && this.indexOfChild(view) != i) {
                        affectZOrder = true;
                    }
                    if (affectZOrder) {
                        this.bringChildToFront(view);
                    }
                } else {
                    // New or re-shown views are appended, which places them after all the views
                    // handled so far.
                    this.addView(view, params);
                }
                // i counts only attached, visible views, so it equals the child index each view
                // should have. With children [A, B] and sorted order B, A, the first mismatch
                // brings B to the front and then A, giving B, A.
                i++;
            }
        }
    }

    /**
     * Creates the main-thread handler and takes the logger from the environment; prepare must
     * still be called before anything is laid out.
     */
    public AdContainerView(Context context, AdEnvironment environment) {
        super(context);
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        logger = environment.logger;
    }

    /**
     * Returns the hit area under (x, y) in view pixels, or null. Each area's design rectangle is
     * scaled by the view's current size and tested with inclusive edges; with a 1080 px view over
     * a 360 design width, an area at x 10 with width 50 covers pixels 30 to 180. Areas whose
     * conditions fail at position are ignored. Among overlapping matches the highest priority
     * wins, and on a tie the earlier area is kept.
     */
    public Button findElementAt(
            int position,
            List<Button> areas,
            float x,
            float y) {
        Button targetArea = null;
        AdContainerView view = this;
        if (view.adLayout == null || view.videoView == null) {
            return null;
        }
        double currentDesignWidth = (double) view.getWidth() / (double) view.adLayout.width;
        double currentDesignHeight = (double) view.getHeight() / (double) view.adLayout.height;

        for (Button area : areas) {
            if (area.conditions == null || view.matchesConditions(position, area.conditions)) {
                double leftX = (double) area.x * currentDesignWidth;
                double rightX = (double) (area.x + area.width) * currentDesignWidth;
                if ((double) x >= leftX && (double) x <= rightX) {
                    double topY = (double) area.y * currentDesignHeight;
                    double bottomY = (double) (area.y + area.height) * currentDesignHeight;
                    if ((double) y >= topY && (double) y <= bottomY && (targetArea == null || targetArea.priority < area.priority)) {
                        targetArea = area;
                    }
                }
            }
        }

        return targetArea;
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        // Views that track resolution are notified first. The whole layout is then redone at the
        // current playback position, using the view's own size rather than the arguments.
        for (final Map.Entry<Element, View> entry : viewsByElement.entrySet()) {
            if (!(entry.getValue() instanceof ResolutionListener)) { continue; }

            ((ResolutionListener) entry.getValue()).onSizeChanged(width, height);
        }
        layoutElements(videoView != null ? videoView.getCurrentPosition() : 0, getWidth(), getHeight());
    }

    public void setLayoutConfig(final Anchor adLayout) {
        // Outside the layout pass only a warning is logged; the config is applied anyway.
        if (!isInLayout()) {
            logger.logWarning(TAG, "changeConfig must be called in parent's layout phase");
        }

        this.adLayout = adLayout;
        if (videoView != null) {
            // The video view's viewport comes from the first MOVIE element that carries movie
            // params, or is null when there is none.
            videoView.setViewport(findMovieConfig(adLayout));
        }

        // All views built for the old config are detached and forgotten; the next layoutElements
        // call rebuilds them from the new Anchor.
        for (Map.Entry<Element, View> entry : viewsByElement.entrySet()) {
            ViewUtils.removeFromParent(entry.getValue());
        }
        viewsByElement.clear();
    }

    /**
     * Binds the video view, the resource loader and the callbacks, and is expected to run before
     * the view has a parent. layoutElements does nothing without the video view, and WEB elements
     * fail unless webCallback is non-null.
     */
    public void prepare(
            final BaseAdView2 videoView,
            Loader resources,
            final WebCallback webCallback,
            final ElementClickListener elementClickListener,
            final SwipeDismissTouchListener.ClickCallback gestureCallback) {

        if (getParent() != null) {
            logger.logWarning(AdContainerView.TAG, "Unexpected: parent must be null in prepare()");
        }
        this.videoView = videoView;
        this.resources = resources;
        this.htmlClickCallback = webCallback;
        this.gestureCallback = gestureCallback;
        setClickable(true);
        AlwaysAcceptFilter filter = new AlwaysAcceptFilter(this, elementClickListener);
        // Touches go through SwipeDismissTouchListener, which gets an AlwaysAcceptFilter wrapping
        // elementClickListener, plus the gesture callback.
        SwipeDismissTouchListener listener = new SwipeDismissTouchListener(this, null, filter, this.gestureCallback);
        this.setOnTouchListener(listener);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Checks an element's conditions against the player at playback position mseconds. The
     * playback, ready and ended parts must all pass, a null playback part passes, and the result
     * is false before prepare.
     */
    public final boolean matchesConditions(final int mseconds, final ElementConditions conditions) {
        if (videoView == null) { return false; }

        PlaybackCondition play = conditions.playback;
        if (play != null) {
            switch (play.mode) {
                case EVERYTIME:
                    // do nothing
                    break;
                case PLAY:
                    if (!videoView.isPlaying()) {
                        return false;
                    }
                    break;
                case PAUSE:
                    if (videoView.isPlaying()) {
                        return false;
                    }
                    break;
                // REPEAT passes within [minTime, maxTime). With minTime 3000 and maxTime 5000,
                // 4999 passes and 5000 fails, and a null maxTime leaves the range open-ended.
                case REPEAT:
                    if (play.minTime == null) { return false; }
                    if (mseconds < play.minTime) { return false; }
                    if (play.maxTime != null && play.maxTime <= mseconds) { return false; }
                    break;
                // PLAYTIME passes once minTime is reached and the video is not playing.
                case PLAYTIME:
                    if (play.minTime == null) { return false; }
                    if (mseconds < play.minTime) { return false; }
                    if (videoView.isPlaying()) { return false; }
                    break;
                // Any other mode fails, as do the unlisted ready and ended values below.
                default:
                    return false;
            }
        }

        switch (conditions.ready) {
            case EVERYTIME:
                break;
            case READY:
                if (!videoView.isReady()) { return false; }
                break;
            case NOT_READY:
                if (videoView.isReady()) { return false; }
                break;
            default:
                return false;
        }

        switch (conditions.ended) {
            case EVERYTIME:
                break;
            case ENDED:
                if (!videoView.isEnded()) { return false; }
                break;
            case NOT_ENDED:
                if (videoView.isEnded()) { return false; }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Scans the elements in order and returns the config of the first MOVIE element whose movie
     * params are set, passing over MOVIE elements without them.
     */
    public final Viewport findMovieConfig(final Anchor adLayout) {
        for (Element element : adLayout.elements) {
            if (element.content.type != ElementType.MOVIE) { continue; }

            ElementParams movie = element.content.movie;
            if (movie != null) {
                return movie.config;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (adLayout == null || videoView == null) {
                return false;   //  エレメンツがなければ処理しない
            }
            Button area = findElementAt(
                    videoView.getCurrentPosition(),
                    adLayout.hitAreas,
                    ev.getX(),
                    ev.getY());
            if (area == null && gestureCallback == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.logException(e);
            return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (lastWidthSpec != widthMeasureSpec
                    || lastHeightSpec != heightMeasureSpec) {
                //大きさが変わっていなければ、レンダリングを省略する
                lastWidthSpec = widthMeasureSpec;
                lastHeightSpec = heightMeasureSpec;
                // Uses the sizes from the specs, because during measuring getWidth and getHeight
                // still hold the previous layout.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int position = videoView != null ? videoView.getCurrentPosition() : 0;
                layoutElements(position, width, height);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        // Reached even after a logged failure, so the frame layout still measures its children and
        // sets its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Callback for clicks on hit areas, with the playback position in milliseconds.
     */
    public interface ElementClickListener {
        void onElementClick(final Button element, final int mseconds);
    }
}
