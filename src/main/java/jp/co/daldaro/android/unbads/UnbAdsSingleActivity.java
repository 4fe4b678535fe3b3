/*
 * Shows a single popup ad in a square button centred on the screen. On creation the activity binds
 * the one slot to its button, hides it and reads the ad master config. On the first window focus
 * gain it runs loadAds, which picks at most one entry from the "single" array. It then runs
 * layoutHeader, which sizes the frame and calls showSlot, and finally fades the slot in. A click
 * starts either the installed app or the store page. When focus returns after such a click, onNext
 * is called with the clicked view.
 */
package jp.co.daldaro.android.unbads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.ads.AdCache;
import app.ads.AdController;
import app.ads.AdPopupActivity;
import app.ads.Ids;
import app.game.ui.LayoutIds;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnbAdsSingleActivity extends AdPopupActivity {
    /**
     * Set only when onClick actually starts an activity; while it is non-null, every later focus
     * gain passes it to onNext.
     */
    public View lastClickedView;

    /**
     * Holds a fixed array of one slot; count is how many of them loadAds filled, which is 0 or 1.
     */
    class AdSlots {
        class AdSlot {
            class AdSlotExtra {
            }
            public ImageButton container;
            public ImageButton icon;
            public Slot item;
            public AdSlotExtra[] extras;
            /**
             * The loop reads the button's current RelativeLayout margins and size, so the view
             * must already sit in a RelativeLayout. extras must have at least as many entries as
             * views.
             */
            public void bindView(View view) {
                // the same button serves as container and icon
                icon = container = (ImageButton)view;
                View[] views = { icon };
                for (int j = 0; j < views.length; ++j) {
                    View v = views[j];
                    AdSlotExtra e = extras[j];
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)v.getLayoutParams();
                    int leftMargin = p.leftMargin;
                    int topMargin = p.topMargin;
                    int width = p.width;
                    int height = p.height;
                }
            }
            /**
             * Allocates exactly one extra, matching the single view that bindView walks.
             */
            public AdSlot() {
                extras = new AdSlotExtra[1];
                for (int j = 0; j < extras.length; ++j) {
                    extras[j] = new AdSlotExtra();
                }
            }
        }

        public AdSlot[] slots;
        public int count;

        public AdSlots() {
            slots = new AdSlot[1];
            for (int i = 0; i < slots.length; ++i) {
                slots[i] = new AdSlot();
            }
            count = 0;
        }
    }

    public AdSlots adSlots = new AdSlots();
    public JSONObject adConfig;

    /**
     * Decodes the entry's "icon" image from the cached master file and tags the button with the
     * entry's index, which onClick later uses to look up the config. The frame's right and bottom
     * carry the width and height, not edge coordinates, and its left and top become the margins.
     */
    public void showSlot(int i, RectF frame) {
        AdSlots.AdSlot s = adSlots.slots[i];
        String path = AdCache.getFileName(s.item.data.optString("icon"));
        Bitmap iconBitmap = BitmapFactory.decodeFile(AdCache.getMasterFile(path));
        s.icon.setImageBitmap(iconBitmap);
        s.icon.setTag(s.item.index);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)frame.right, (int)frame.bottom);
        p.setMargins((int)frame.left, (int)frame.top, 0, 0);
        s.container.setLayoutParams(p);
        s.container.setVisibility(View.VISIBLE);
    }

    public void fadeInSlot(int i) {
        AdSlots.AdSlot s = adSlots.slots[i];
        Animation a = fadeAnimation(0.5f, 0, 1, null);
        // Delays the fade by 333 ms after it is attached.
        a.setStartOffset(333);
        s.container.setAnimation(a);
    }

    @Override
    public void layoutHeader() {
        super.layoutHeader();

        Point screen = getScreenSize();
        float density = getResources().getDisplayMetrics().density;
        // Height over width; 1920x1080 portrait gives about 1.78.
        float aspect = (float)screen.y / (float)screen.x;

        AdPopupActivity.trace();

        RectF frame;
        if (portrait) {
            final float shrink = 1;
            final float maximum = 700;
            // Takes the width minus 8 dp on each side, capped at 700 dp. For example, with a
            // 1080x1920 screen at density 3, w = 1080 - 48 = 1032, x = 24 and y = (1920 - 1032) /
            // 2 = 444.
            float w = ((float)screen.x - 16 * density) / shrink;
            w = w > maximum * density ? maximum * density : w;
            // Screens squatter than 3:2 shrink in proportion. For example, 1080x1440 has aspect
            // 1.333, so w = 1032 * 0.889, about 917.
            if (aspect < 3.0f / 2.0f) {
                w *= aspect / (3.0f / 2.0f); // shrink on less tall screens
            }
            float h = w; // square
            float x = ((float)screen.x - w) / 2;
            float y = ((float)screen.y - h) / 2;
            AdPopupActivity.trace();
            // Stores width and height in the right and bottom positions, as showSlot expects.
            frame = new RectF(x, y, w, h);
        } else {
            final float shrink = 1;
            final float scale = 0.7f;
            final float maximum = 700;
            // Landscape bases the size on the screen height, scaled by 0.7. For example, 1920x1080
            // at density 3 gives w = (1080 - 48) * 0.7 = 722.4 and x = 598.8.
            float w = ((float)screen.y - 16 * density) / shrink * scale;
            w = w > maximum * density ? maximum * density : w;
            float h = w; // square
            float x = ((float)screen.x - w) / 2;
            // The 1.1 factor moves the square below centre; in the example above, y = 178.8 * 1.1,
            // about 196.7.
            float y = ((float)screen.y - h) / 2 * 1.1f;
            AdPopupActivity.trace();
            frame = new RectF(x, y, w, h);
        }

        showSlot(0, frame);
    }

    public void fadeInVisibleSlots() {
        for (int i = 0; i < 1; ++i) {
            AdSlots.AdSlot s = adSlots.slots[i];
            // Only slots that showSlot made visible get the fade; the others stay GONE from
            // onCreate.
            if (s.container.getVisibility() == View.VISIBLE) {
                fadeInSlot(i);
            }
        }
    }

    /**
     * Builds one Slot for each entry of the "single" array. Each Slot records the entry's position
     * and whether its "scheme" package is installed.
     */
    public void loadAds() {
        final int maxCount = 1;
        Vector<Slot> adPopupSlotItems = new Vector<Slot>();
        JSONArray array = AdCache.getArray(adConfig, "single");
        for (int i = 0; i < array.length(); ++i) {
            JSONObject o = array.optJSONObject(i);
            String scheme = o.optString("scheme");
            boolean installed = AdCache.isPackageInstalled(scheme);
            adPopupSlotItems.add(new Slot(i, o, installed));
        }
        // Shuffling randomises the choice. The first pass drops installed entries only while more
        // than one entry remains. The second pass trims from the end. For example, with [A
        // installed, B, C] shuffled to [B, A, C], A is removed, then C, leaving B.
        if (adPopupSlotItems.size() > maxCount) {
            // prioritize non-installed
            Collections.shuffle(adPopupSlotItems);
            for (Iterator<Slot> iter = adPopupSlotItems.iterator(); iter.hasNext(); ) {
                if (adPopupSlotItems.size() <= maxCount) {
                    break;
                }
                Slot s = iter.next();
                if (s.installed) {
                    iter.remove();
                }
            }
            for (;;) {
                if (adPopupSlotItems.size() <= maxCount) {
                    break;
                }
                adPopupSlotItems.remove(adPopupSlotItems.size() - 1);
            }
        }

        // count may be 0 when the array is empty, and it never exceeds the single slot.
        adSlots.count = adPopupSlotItems.size();
        for (int i = 0; i < adSlots.count; ++i) {
            adSlots.slots[i].item = adPopupSlotItems.get(i);
        }

        layoutHeader();
    }

    public void onClick(View view)
    {
        // The tag is the config index set by showSlot, so the entry is re-read here and the
        // installed check is repeated at click time.
        int i = (int)view.getTag();
        JSONArray array = AdCache.getArray(adConfig, "single");
        String scheme = null;
        Intent intent = null;
        if (i >= 0 && i < array.length()) {
            JSONObject o = array.optJSONObject(i);
            scheme = o.optString("scheme");
            if (AdCache.isPackageInstalled(scheme)) {
                intent = getLaunchIntent(scheme);
            } else {
                // When the package is missing, the entry's "store" value is opened as a URI with
                // ACTION_VIEW.
                scheme = o.optString("store");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            }
            AdPopupActivity.trace();
        }
        // No intent results when the index is out of range or when getLaunchIntent returns null;
        // lastClickedView then stays unchanged.
        if (intent != null) {
            startActivity(intent);
            lastClickedView = view;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Returns before setContentView, so on this path the slots are never bound.
        if (isFinishing()) {
            AdPopupActivity.trace();
            return;
        }

        setContentView(LayoutIds.unbads_activity_single);

        updateButtons();

        adSlots.slots[0].bindView(findViewById(Ids.btn01));
        // Slots stay hidden until loadAds and showSlot make them visible.
        for (int i = 0; i < adSlots.slots.length; ++i) {
            AdSlots.AdSlot s = adSlots.slots[i];
            s.container.setVisibility(View.GONE);
        }

        adConfig = AdController.getInstance().master;
        // Calls the parent layout directly; this class's override would call showSlot before any
        // ad is loaded.
        super.layoutHeader();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        AdPopupActivity.trace();
        if (!hasFocus) {
            return;
        }

        // closed guards against repeat loading, so ads are loaded and faded in only on the first
        // focus gain.
        if (!closed) {
            closed = true;
            loadAds();
            fadeInVisibleSlots();
        }

        if (lastClickedView != null) {
            onNext(lastClickedView);
        }
    }
}
