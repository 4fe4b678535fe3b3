/*
 * Builds the control layer drawn over a video ad. setupViews first removes views left from an
 * earlier setup, then creates each optional control present in the options (content overlay,
 * playback toggle, two-state sound button, control bar), positions it and wires a click listener.
 * It then drops tracked views and the logo, adds a full-size logo to the parent layout when the
 * settings carry an anchor, and stacks one button per configured action in a centered vertical
 * column. clearWebView empties the web view and detaches the logo.
 */
package app.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ad.core.DeviceInfo;
import ad.core.Orientation;
import app.ad.sdk.core.cache.CreativeFactory;
import app.overlay.AdSlotKey;
import app.overlay.config.ActionSettings;
import app.overlay.config.ButtonLayout;
import app.overlay.config.DisplayType;
import app.overlay.config.ElementGroup;
import app.overlay.config.ElementSpec;
import app.overlay.config.LayoutConfig;
import app.overlay.config.LayoutSpec;
import app.overlay.config.Position;
import app.cache.request.Loader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdOverlayView extends AdLayout {
    static {
        AdOverlayView.class.toString();
    }

    public final ActionSettings adData;
    public final Activity activity2;
    public final AdPlayer controller2;
    public final BaseAdView2 parentLayout;
    public final DeviceInfo metrics;
    public final CreativeFactory resources;
    /**
     * Views keyed here are removed at the start of each setup; the value says how each view is
     * displayed.
     */
    public final Map<View, DisplayType> viewBindings = new HashMap<>();
    /**
     * Logo attached to the parent layout; it is detached and reset both during setup and in
     * clearWebView.
     */
    public ImageView logo = null;

    @Override
    public void setupViews() {
        // Clears views from any earlier setup so that a repeated call does not stack duplicates.
        ViewUtils.removeViews(viewActions.keySet());

        setOnClickListener(new ParentClickListener(this));

        ButtonLayout overlay = options.overlay;
        if (overlay != null) {
            View view = ViewUtils.createCreativeView(activity, imageLoader, overlay.element);
            if (view != null) {
                view.setOnClickListener(new ContentClickListener(this));
                addPositionedView(view, overlay.size, overlay.position, overlay.display);
            }
        }

        LayoutConfig playback = options.playback;
        if (playback != null) {
            View view = ViewUtils.createCreativeView(activity, imageLoader, playback.element);
            if (view != null) {
                view.setOnClickListener(new ToggleClickListener(this));
                addPositionedView(view, playback.size, playback.position, playback.display);
            }
        }

        LayoutSpec extra = options.extra;
        if (extra != null) {
            // The sound button holds two creative views in one container, and a tap on the
            // container toggles sound through MuteClickListener.
            firstButton = ViewUtils.createCreativeView(activity, imageLoader, extra.element);
            secondButton = ViewUtils.createCreativeView(activity, imageLoader, extra.secondaryElement);
            buttonContainer = new FrameLayout(activity);
            attachButtons();
            buttonContainer.setOnClickListener(new MuteClickListener(this));
            addPositionedView(buttonContainer, extra.size, extra.position, extra.display);
        }

        ElementGroup controls = options.sideButtons;
        if (controls != null) {
            controlBar = new VideoControlView(activity, controller, session, controls, new SeekBarListener(this));
            // The control bar is always placed bottom-center, using its own margins rather than a
            // size from the options.
            addPositionedView(controlBar, controlBar.margins, Position.BOTTOM_CENTER, this.options.sideButtons.displayType);
        }


        ViewUtils.removeViews(viewBindings.keySet());

        ViewUtils.removeFromParent(logo);
        logo = null;

        // A view keeps only one click listener, so this replaces the ParentClickListener set
        // above.
        setOnClickListener(new OverlayClickListener(this));
        
        AdSlotKey anchor = adData.anchor;
        if (anchor != null && logo == null) {
            logo = resources.createLogo(activity2, anchor);

            // The logo fills the whole parent layout.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentLayout.addView(logo, params);
        }


        List<ElementSpec> controlItems = adData.items;
        // A null or empty item list skips the action column entirely.
        if (controlItems != null && controlItems.size() > 0) {
            Orientation orientation = metrics.getOrientation();
            int screenWidth = metrics.getScreenWidth();
            metrics.getScreenHeight();

            LinearLayout buttonLayer = new LinearLayout(activity2);
            buttonLayer.setOrientation(LinearLayout.VERTICAL);

            for (ElementSpec config : adData.items) {
                View btn = ViewUtils.createCreativeView(activity2, resources, config.layout);
                // Items whose creative view cannot be built are left out, so the column may hold
                // fewer buttons than there are items.
                if (btn != null) {
                    // Only the width and height of the computed frame params carry over into the
                    // column's linear params.
                    FrameLayout.LayoutParams btnParams = ViewUtils.buildLayoutParams(orientation, config.size, screenWidth);
                    btn.setOnClickListener(new ActionClickListener(this, config));
                    buttonLayer.addView(btn, new LinearLayout.LayoutParams(btnParams.width, btnParams.height));
                }
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtils.applyGravity(params, Position.MIDDLE_CENTER);

            // The column is centered and shown in every display state.
            addTrackedView(buttonLayer, params, DisplayType.ALWAYS);
        }
    }

    public AdOverlayView(Activity context, final AdEnvironment env, final BaseAdView2 videoView, Loader request,
                          AdPlayer controller, ActionSettings settings,
                          ViewSlot listener, AdContainerView.ElementClickListener shared, SwipeDismissTouchListener.ClickCallback touchListener) {
        // Options are derived from the action settings together with the loader's config before
        // any field here is assigned.
        super(context, env, videoView, request, controller, new Options(settings, request.config), listener, null, shared, touchListener);
        this.activity2 = context;
        parentLayout = videoView;
        controller2 = controller;
        adData = settings;
        metrics = env.deviceInfo;
        resources = request.cache;
    }

    @Override
    public void clearWebView() {
        webView.removeAllViews();

        ViewUtils.removeFromParent(logo);
        logo = null;
    }
}
