/*
 * A frame layout that hosts an ad's container view, an optional background image and overlay
 * controls: a tappable overlay image, a playback toggle, a two-state sound button and a video
 * control bar. They are positioned and shown according to an Options snapshot built from one of
 * several config types. show() comes first: it prepares the container, registers it with the slot
 * registry, adds the orientation-specific image and builds the controls. onMeasure picks the
 * portrait or landscape anchor from the measured shape, letterboxes the container to that anchor's
 * aspect ratio and rebuilds the controls. updateProgress keeps the control bar and sound button in
 * step with playback, and viewActions remembers each control with its display type for tap
 * handling and rebuilds.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.core.DeviceInfo;
import ad.core.LayoutListener;
import ad.core.ResolutionListener;
import ad.config.AdConfig;
import app.overlay.AdSlotKey;
import app.ad.sdk.internal.model.Size;
import app.ad.sdk.core.cache.CreativeFactory;
import app.cache.request.Loader;
import app.overlay.config.ActionSettings;
import app.overlay.config.ButtonLayout;
import app.overlay.config.ClickAction;
import app.overlay.config.ClickType;
import app.overlay.config.Dimensions;
import app.overlay.config.DisplayType;
import app.overlay.config.ElementGroup;
import app.overlay.config.FullPlayerConfig;
import app.overlay.config.LayoutConfig;
import app.overlay.config.LayoutSpec;
import app.overlay.config.Margins;
import app.overlay.config.Orientation;
import app.overlay.config.PlayerConfig;
import app.overlay.config.Position;
import app.overlay.config.ViewConfig;
import app.overlay.layout.Button;
import app.overlay.defaults.ControlAction;
import app.overlay.layout.Element;
import app.overlay.layout.ElementFactory;
import app.overlay.layout.ElementParams;
import app.overlay.anchor.Anchor;
import app.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdLayout extends FrameLayout implements ResolutionListener, LayoutListener {

    static {
        AdLayout.class.toString();
    }

    public final Activity activity;
    public final BaseAdView2 adState;
    public final Loader assets;
    public final DeviceInfo session;
    public final AdPlayer controller;
    public final Options options;
    public final CreativeFactory imageLoader;

    public final AdContainerView webView;
    public WebCallback helper;

    /**
     * Every view passed to addTrackedView, with its display type, even when that type kept it off
     * screen; setupViews hands these keys to ViewUtils.removeViews before rebuilding, and
     * onRenderStage reads the map to toggle tap-only views.
     */
    public final Map<View, DisplayType> viewActions = new HashMap<>();
    public final ViewSlot registry;
    public AdContainerView.ElementClickListener actionListener;
    /**
     * Null until setupViews finds a sideButtons config; updateProgress skips the bar while it is
     * null.
     */
    public VideoControlView controlBar = null;
    public ImageView imageView;

    public final SwipeDismissTouchListener.ClickCallback callback;

    /**
     * Sound-on and sound-off views for the extra button; attachButtons keeps at most one of them
     * inside buttonContainer, chosen by the current sound state.
     */
    public View firstButton;
    public View secondButton;
    /**
     * Null until setupViews builds it from options.extra; attachButtons does nothing while it is
     * null.
     */
    public FrameLayout buttonContainer = null;
    /**
     * One params object reused for whichever button attachButtons puts into the container, making
     * it fill the container.
     */
    public final FrameLayout.LayoutParams buttonParams =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * The last raw measure specs seen by onMeasure, not pixel sizes; they start at zero, and the
     * layout work runs only when an incoming spec differs from them.
     */
    public int measuredHeight;
    public int measuredWidth;

    /**
     * Only stores collaborators and creates the container and image views; nothing is added to the
     * layout until show() runs.
     */
    public AdLayout(
            Activity activity, AdEnvironment environment, BaseAdView2 adState,
            Loader assets, AdPlayer controller, Options options, ViewSlot registry,
            WebCallback helper, AdContainerView.ElementClickListener listener,
            SwipeDismissTouchListener.ClickCallback callback) {
        super(activity);
        this.activity = activity;
        this.adState = adState;
        this.assets = assets;
        this.controller = controller;
        this.options = options;
        this.session = environment.deviceInfo;
        this.registry = registry;

        this.helper = helper;
        this.actionListener = listener;

        this.webView = new AdContainerView(activity, environment);
        this.imageView = new ImageView(activity);

        this.callback = callback;
        this.imageLoader = assets.cache;
    }

    /**
     * Maps the display's current rotation to an ActivityInfo orientation constant, limited by
     * options.mode: ordinal 0 follows all four rotations, ordinal 1 allows only landscape or
     * reverse landscape, ordinal 2 only portrait or reverse portrait, and any other mode returns
     * unspecified. For example, mode ordinal 1 with ROTATION_0 still returns landscape, because
     * only ROTATION_270 yields the reverse.
     */
    @SuppressWarnings("deprecation")
    public int getOrientation() {
        WindowManager window =
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        final int rotation = display.getRotation();
        switch (options.mode.ordinal()) {
            case 0: {
                if (rotation == Surface.ROTATION_0) {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation == Surface.ROTATION_90) {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation == Surface.ROTATION_180) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (rotation == Surface.ROTATION_270) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                // Any rotation value other than the four constants falls back to portrait.
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            case 1: {
                if (rotation == Surface.ROTATION_270) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            case 2: {
                if (rotation == Surface.ROTATION_180) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            default: {
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }
    }

    /**
     * Takes the playback position. It moves the seek bar unless the user is dragging it, updates
     * the time label, and refreshes each control-bar button's icon. It then re-runs attachButtons
     * so the sound button follows the current sound state.
     */
    public void updateProgress(int timestamp) {
        if (controlBar != null) {
            if (!controlBar.seeking) {
                // Scales the position into the seek bar range: with max 1000, position 15000 and
                // duration 60000 this gives 1000 * 15000 / 60000 = 250; the product is taken in
                // int before the division.
                int newProgress =
                        controlBar.seekBar.getMax() * timestamp / controlBar.duration;
                controlBar.seekBar.setProgress(newProgress);
            }
            controlBar.positionText.setText(controlBar.formatTime(timestamp));

            // Each pair's first value is handed to getIcon; a null icon leaves that button's
            // current image in place.
            for (Pair<Object, ImageView> pair : controlBar.buttons) {
                Object timeInSec = pair.first;
                Bitmap icon = controlBar.getIcon(timeInSec);
                if (icon != null) {
                    pair.second.setImageBitmap(icon);
                }
            }
        }

        attachButtons();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        webView.onSizeChanged(w, h);
    }

    /**
     * Immutable snapshot of presentation settings, built from one of four config types; the
     * constructors differ mainly in where the anchors, background images and extra come from.
     */
    public static class Options {
        public final Orientation mode;
        public final Boolean autoPlay;
        public final Boolean showClose;
        public final ClickAction buttonType;

        public final Dimensions endCard;
        public final ButtonLayout overlay;

        public final LayoutConfig playback;
        public final LayoutSpec extra;

        public final ElementGroup sideButtons;

        public final Anchor portraitSize;
        public final Anchor landscapeSize;

        public final AdSlotKey portraitImage;
        public final AdSlotKey landscapeImage;

        public Options(PlayerConfig config) {
            this.mode = config.orientation;
            this.autoPlay = config.autoPlay;
            this.showClose = config.locked;
            this.buttonType = config.clickAction;

            this.endCard = config.size;
            this.overlay = config.timer;

            this.playback = config.layout;
            this.extra = null;
            this.sideButtons = config.elements;

            this.portraitSize = config.startAnchor;
            // Landscape falls back to the start anchor when no end anchor is given, so onMeasure
            // finds the same anchor in both orientations.
            this.landscapeSize = config.endAnchor != null ? config.endAnchor : config.startAnchor;

            this.portraitImage = config.endPosition;
            // The landscape image falls back to the portrait image when no center position is
            // given.
            this.landscapeImage = config.centerPosition == null ? portraitImage : config.centerPosition;
        }

        public Options(ViewConfig viewConfig, AdConfig config) {
            this.mode = viewConfig.orientation;
            this.autoPlay = viewConfig.autoPlay;
            this.showClose = viewConfig.locked;
            this.buttonType = viewConfig.clickAction;

            this.endCard = viewConfig.size;
            this.overlay = viewConfig.timer;

            this.playback = viewConfig.layout;
            this.extra = null;
            this.sideButtons = viewConfig.elements;

            // Both orientations share one generated full-size anchor, so onMeasure never switches
            // anchors for this config.
            this.portraitSize = buildLayer(viewConfig.clickType, config);
            this.landscapeSize = this.portraitSize;

            this.portraitImage = null;
            this.landscapeImage = null;
        }
        
        public Options(ActionSettings settings, AdConfig config) {
            this.mode = settings.orientation;
            this.autoPlay = settings.enabled;
            this.showClose = settings.locked;
            this.buttonType = settings.clickAction;

            this.endCard = settings.size;
            this.overlay = settings.timer;

            this.playback = settings.layout;
            this.extra = null;
            this.sideButtons = settings.elements;

            this.portraitSize = buildLayer(settings.clickType, config);
            this.landscapeSize = this.portraitSize;

            this.portraitImage = null;
            this.landscapeImage = null;
        }

        public Options(FullPlayerConfig config) {
            this.mode = config.orientation;
            this.autoPlay = config.autoPlay;
            this.showClose = config.locked;
            this.buttonType = config.clickAction;

            this.endCard = config.size;
            this.overlay = config.timer;

            this.playback = config.layout;
            // Only this constructor supplies extra, the spec for the two-state sound button; the
            // others leave it null, so setupViews skips that button for them.
            this.extra = config.spec;
            this.sideButtons = config.elements;

            this.portraitSize = config.startAnchor;
            this.landscapeSize = config.endAnchor != null ? config.endAnchor : config.startAnchor;

            this.portraitImage = config.endPosition;
            this.landscapeImage = config.startPosition == null ? portraitImage : config.startPosition;
        }

        /**
         * Builds a one-layer anchor the size of the ad, with one element covering the whole area.
         * For clickType ordinal 1 it adds a full-area pause/resume button, and for ordinal 2 a
         * redirect button. NONE and DISPLAY_ELEMENTS add no button, and any other click type adds
         * a full-area button whose action stays null.
         */
        public final Anchor buildLayer(ClickType clickType, AdConfig config) {
            Size size = config.size;
            int w = size.width;
            int h = size.height;

            List<Button> buttons = new ArrayList<>();
            if (clickType != ClickType.NONE && clickType != ClickType.DISPLAY_ELEMENTS) {
                ControlAction type = null;
                switch (clickType.ordinal()) {
                    case 1:
                        type = ControlAction.PAUSE_RESUME;
                        break;
                    case 2:
                        type = ControlAction.REDIRECT;
                        break;
                }
                buttons.add(new Button(type, 0, 0, 1, w, h, null, null));
            }
            List<Element> elements = new ArrayList<>();
            ElementParams params = new ElementParams(null);
            ElementFactory factory = ElementFactory.create(params);
            elements.add(new Element(factory, 0, 0, 1, w, h, null, null));
            return new Anchor(w, h, elements, buttons);
        }
    }

    public void clearWebView() {
        webView.removeAllViews();
    }

    /**
     * Records the view and its display type before deciding whether to show it, so a view kept off
     * screen is still tracked. Ordinal 0 adds it at once. Ordinal 1 adds it only when the endCard
     * dimensions are enabled, then passes endCard.width to ViewUtils.fadeOutView as the delay when
     * that value is set. Any other type leaves the view detached.
     */
    public void addTrackedView(View parent, FrameLayout.LayoutParams params, DisplayType displayType) {
        viewActions.put(parent, displayType);
        parent.setLayoutParams(params);
        switch (displayType.ordinal()) {
            case 0: {
                addView(parent);
                break;
            }
            case 1: {
                Dimensions size = options.endCard;
                if (size != null && size.enabled) {
                    addView(parent);
                    Integer delay = options.endCard.width;
                    if (delay != null) {
                        ViewUtils.fadeOutView(parent, delay);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds frame params from the current orientation, the margins and the screen width, applies
     * the gravity for the position, then hands the view to addTrackedView.
     */
    public void addPositionedView(View view, Margins margins, Position position, DisplayType displayType) {
        ad.core.Orientation screenSize = this.session.getOrientation();
        int w = this.session.getScreenWidth();
        this.session.getScreenHeight();

        FrameLayout.LayoutParams params = ViewUtils
                .buildLayoutParams(screenSize, margins, w);

        // Apply position
        ViewUtils.applyGravity(params, position);
        addTrackedView(view, params, displayType);
    }

    /**
     * Handles a tap on the layout according to buttonType ordinal order: 1 pauses or resumes, 2
     * sets sound to showClose, and 3 toggles the tap-only views.
     */
    public void onRenderStage() {
        // Without a buttonType, taps on the layout do nothing.
        if (options.buttonType == null) { return; }
        switch (options.buttonType.ordinal()) {
            case 1: {
                controller.controller.pauseVideo();
                return;
            }
            case 2: {
                Boolean showClose = options.showClose;
                controller.setSoundEnabled(showClose.booleanValue());
                return;
            }
            case 3: { // shows the tap-only views, or hides them when one is already shown
                boolean shouldFadeIn = true;
                Map<View, DisplayType> viewActions = this.viewActions;
                Dimensions endCard = options.endCard;
                // This first pass only checks whether any tap-only view is attached; a single
                // attached one switches the branch below to hiding.
                for (Map.Entry<View, DisplayType> next : viewActions.entrySet()) {
                    View view = next.getKey();
                    if (next.getValue() == DisplayType.ON_TAP && view.getParent() != null) {
                        shouldFadeIn = false;
                        break;
                    }
                }
                if (shouldFadeIn) {
                    // Every tracked view, not only tap-only ones, is passed to showView together
                    // with the map and endCard.
                    for (View view : viewActions.keySet()) {
                        ViewUtils.showView(viewActions, view, this, endCard);
                    }
                } else {
                    for (Map.Entry<View, DisplayType> next : viewActions.entrySet()) {
                        View view = next.getKey();
                        if (next.getValue() == DisplayType.ON_TAP) {
                            // Fades out each tap-only view with a delay of zero.
                            ViewUtils.fadeOutView(view, 0);
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Links the container back to this layout, prepares it with the ad state, assets, callbacks
     * and click listener, and registers it with the slot registry. The views are then added in
     * z-order: background image first, container above it, controls last.
     */
    public void show() {
        AdContainerView webView = this.webView;
        webView.overlayLayer = this;
        SwipeDismissTouchListener.ClickCallback clickListener =
                options.autoPlay ? callback : null;
        webView.prepare(this.adState, this.assets,
                this.helper, this.actionListener, clickListener);
        this.registry.attachHost(this.webView);

        // The image is chosen from the current size; before the first layout both sizes are zero,
        // so the portrait image is used.
        boolean isLandscape = getWidth() > getHeight();
        AdSlotKey image = isLandscape ? options.landscapeImage : options.portraitImage;

        if (image != null) {
            this.imageView = this.imageLoader.load(activity, image);
            addView(imageView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER
                    ));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The container starts at zero size; onMeasure later gives it its real size from the
        // anchor's aspect ratio.
        addView(this.webView,
                new FrameLayout.LayoutParams(
                        0, 0, Gravity.CENTER));

        setupViews();
    }

    /**
     * Rebuilds only the overlay controls; the container and the background image stay as they are.
     */
    public void refresh() {
        setupViews();
    }

    /**
     * Removes the tracked controls and recreates each configured one, so it can run again on every
     * measure change or refresh. Controls are added in the order overlay, playback toggle, sound
     * button, control bar, so later ones draw on top.
     */
    public void setupViews() {
        Set<View> viewActions = this.viewActions.keySet();
        ViewUtils.removeViews(viewActions);

        LayoutConfig touch = options.playback;
        ElementGroup sidebar = options.sideButtons;
        LayoutSpec extra = options.extra;
        ButtonLayout overlay = options.overlay;

        setOnClickListener(new ParentClickListener(this));
        if (overlay != null) {
            // createCreativeView may return null, in which case that control is skipped.
            View image = ViewUtils.createCreativeView(activity, this.imageLoader, overlay.element);
            // overlay
            if (image != null) {
                image.setOnClickListener(new ContentClickListener(this));
                Margins imageMargins = overlay.size;
                Position alignment = overlay.position;
                DisplayType actions = overlay.display;
                addPositionedView(image, imageMargins, alignment, actions);
            }
        }
        if (touch != null) {
            View image = ViewUtils.createCreativeView(activity, this.imageLoader, touch.element);
            // playback controller
            if (image != null) {
                image.setOnClickListener(new ToggleClickListener(this));
                Margins margins = touch.size;
                Position position = touch.position;
                DisplayType display = touch.display;
                addPositionedView(image, margins, position, display);
            }
        }
        if (extra != null) {
            // Either button view may be null; attachButtons then leaves the container empty for
            // that sound state.
            firstButton = ViewUtils.createCreativeView(activity, this.imageLoader, extra.element);
            secondButton = ViewUtils.createCreativeView(activity, this.imageLoader, extra.secondaryElement);

            buttonContainer = new FrameLayout(activity);
            // Fills the container with the button for the current sound state before the container
            // is positioned.
            attachButtons();
            buttonContainer.setOnClickListener(new MuteClickListener(this));
            Margins margins = extra.size;
            Position position = extra.position;

            DisplayType display = extra.display;
            addPositionedView(buttonContainer, margins, position, display);
        }
        if (sidebar != null) {
            // attach video bar
            controlBar = new VideoControlView(
                    activity, controller, session, sidebar, new SeekBarListener(this));
            Margins controlSize = controlBar.margins;
            // The control bar is always bottom-centered; its margins come from the bar itself and
            // its display type from sideButtons.
            Position position = Position.BOTTOM_CENTER;
            DisplayType display = options.sideButtons.displayType;
            addPositionedView(controlBar, controlSize, position, display);
        }
    }

    /**
     * Shows the first button while sound is enabled, the second one otherwise.
     */
    public final void attachButtons() {
        if (buttonContainer == null || options.extra == null) { return; }
        if (controller.controller.isSoundEnabled()) {
            // Removes the opposite button first, then adds this one only if it exists and is not
            // already attached, so the repeated calls from updateProgress never add it twice.
            ViewUtils.removeFromParent(secondButton);
            if (firstButton == null || firstButton.getParent() != null) { return; }
            buttonContainer.addView(firstButton, buttonParams);
        } else {
            ViewUtils.removeFromParent(firstButton);
            if (secondButton == null || secondButton.getParent() != null) { return; }
            buttonContainer.addView(secondButton, buttonParams);
        }
    }

    /**
     * Runs the layout work only when a measure spec changes, and always lets FrameLayout measure
     * afterwards; any failure in that work is logged so that measuring still completes.
     */
    @Override
    public void onMeasure(int wSpec, int hSpec) {
        try {
            if (measuredWidth != wSpec || measuredHeight != hSpec) {
                measuredWidth = wSpec;
                measuredHeight = hSpec;
                int w = MeasureSpec.getSize(wSpec);
                int h = MeasureSpec.getSize(hSpec);
                // trigger layout relayout
                boolean isHorizontal = w > h;
                Anchor layout = webView.adLayout;
                // Wider than tall selects the landscape anchor; equal sides count as portrait.
                Anchor newLayout = isHorizontal ? options.landscapeSize : options.portraitSize;
                // Anchors are compared by identity, so the container is reconfigured only when a
                // different anchor object applies.
                if (layout != newLayout) {
                    webView.setLayoutConfig(newLayout);
                }
                LayoutParams newLP;

                FrameLayout container = webView;
                Anchor innerLayer = webView.adLayout;

                if (innerLayer == null) {
                    // With no anchor the container is kept at zero size.
                    newLP = new LayoutParams(0, 0);
                } else {
                    // Cross-multiplies to compare aspect ratios without division. For a 1080x1920
                    // spec and a 320x180 anchor, wR = 1080*180 = 194400 and hR = 1920*320 =
                    // 614400, so wR < hR. The container then gets width 1080 and height 194400/320
                    // = 607, centered.
                    int wR = w * innerLayer.height;
                    int hR = h * innerLayer.width;
                    if (wR < hR) {
                        newLP = new LayoutParams(w, wR / innerLayer.width, Gravity.CENTER);
                    } else {
                        // Otherwise height is the limit: 1920x1080 with a 320x180 anchor gives wR
                        // = hR = 345600, so the width is 345600/180 = 1920 and the height is 1080.
                        newLP = new LayoutParams(hR / innerLayer.height, h, Gravity.CENTER);
                    }
                }
                container.setLayoutParams(newLP);
                // Controls are rebuilt after each size change because their params depend on the
                // orientation and the screen width.
                setupViews();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
        super.onMeasure(wSpec, hSpec);
    }
}
