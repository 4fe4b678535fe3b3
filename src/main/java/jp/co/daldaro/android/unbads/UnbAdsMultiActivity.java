/*
 * Shows a popup of up to nine app promotion tiles built from the "multi" array of the shared ad
 * config, each tile with an icon button, a name, a "new" badge and an installed check mark.
 * onCreate binds the nine tile view groups, records each child's original margins and size, hides
 * every tile and takes the config. The first time the window gains focus, loadItems picks and
 * shuffles entries, assigns them to tiles and runs layoutHeader, which works out a pattern for the
 * tile count and orientation and places each tile through placeSlot; the visible tiles then
 * animate in. Later focus gains run refreshItems, which re-checks installation and re-animates
 * tiles whose state changed, and tapping a tile launches the app if installed or opens its store
 * link otherwise.
 */
package jp.co.daldaro.android.unbads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdCache;
import app.ads.AdController;
import app.game.ui.LayoutIds;
import app.ads.AdPopupActivity;
import app.ads.Ids;
import app.ads.ScaleEndListener;
import app.ads.ScaleOvershootListener;
import app.ads.ScaleRebound;
import app.ads.ScaleSettleListener;
import app.ads.ScaleShrinkListener;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited portrait flag to choose between the two layout branches and the inherited
 * closed flag to tell the first focus gain from later ones.
 */
public class UnbAdsMultiActivity extends AdPopupActivity {

	/**
	 * Holds all nine reusable tiles and how many are in use; count is set by loadItems and drives
	 * the layout switch, and only tiles 0 to count-1 receive an item.
	 */
	class SlotState {
		public SlotView slotViews[];
		/**
		 * Ranges from 0 to MaxSlotViews, because loadItems trims the entry list to that size
		 * before storing it.
		 */
		public int count;

		/**
		 * View references for one tile, plus each child's layout values as they were in the
		 * inflated layout, so rescaling always starts from the design size.
		 */
		class SlotView {
			// Original layout values of one child view, used to rescale it
			class SlotBounds {
				public int left;
				public int top;
				public int width;
				public int height;
			}

			/**
			 * Ad entry shown in this tile; it stays null until loadItems assigns one, so only
			 * tiles that have been placed and made visible may be read by refreshItems.
			 */
			public Slot item;
			public ViewGroup root;
			public ViewGroup content;
			public ImageView icon;
			public ImageButton button;
			public TextView title;
			public ImageView newBadge;
			public ImageView checkBadge;
			// One entry per view returned by getChildViews()
			public SlotBounds layouts[] = new SlotBounds[7];

			/**
			 * Fills every layouts entry up front so bind can write fields without null checks.
			 */
			public SlotView() {
				for (int i = 0; i < layouts.length; ++i) {
					layouts[i] = new SlotBounds();
				}
			}

			/**
			 * The order must match the layouts array: index 0 is the root, whose width placeSlot
			 * uses as the scaling base, and indexes 2 onward are the views it rescales.
			 */
			public View[] getChildViews() {
				return new View[] {
					root,
					content,
					icon,
					button,
					title,
					newBadge,
					checkBadge
				};
			}

			/**
			 * Expects a fixed structure: the root's first child is the content group holding icon,
			 * button, title and new badge at positions 0 to 3, and its second child is the check
			 * badge; anything else fails the casts. Every child must carry RelativeLayout
			 * parameters. Called once from onCreate, before any rescaling, so the stored values
			 * are the original ones.
			 */
			public void bind(View viewGroup) {
				root = (ViewGroup) viewGroup;
				content = (ViewGroup) root.getChildAt(0);
				icon = (ImageView) content.getChildAt(0);
				button = (ImageButton) content.getChildAt(1);
				title = (TextView) content.getChildAt(2);
				newBadge = (ImageView) content.getChildAt(3);
				checkBadge = (ImageView) root.getChildAt(1);

				View[] views = getChildViews();
				for (int i = 0; i < views.length; ++i) {
					View view = views[i];
					SlotBounds sl = layouts[i];
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					sl.left = params.leftMargin;
					sl.top = params.topMargin;
					sl.width = params.width;
					sl.height = params.height;
				}
			}
		}

		/**
		 * Creates all nine tiles at once, so slotViews is never shorter than the loops that index
		 * it up to MaxSlotViews.
		 */
		public SlotState() {
			slotViews = new SlotView[UnbAdsMultiActivity.MaxSlotViews];
			for (int i = 0; i < slotViews.length; ++i) {
				slotViews[i] = new SlotView();
			}
			count = 0;
		}
	}

	/**
	 * The layout switch writes cases 6 to 9 as offsets from this value, so those cases only line
	 * up with the counts 6 to 9 while it stays 9.
	 */
	private static final int MaxSlotViews = 9;
	public SlotState slots = new SlotState();
	/**
	 * Assigned in onCreate; loadItems and onClick both read its "multi" array, so a tile's tag
	 * indexes the same array in both places.
	 */
	public JSONObject config;

	public UnbAdsMultiActivity() {
	}

	/**
	 * The rect is not a true rectangle: left and top are the tile's position while right and
	 * bottom hold its width and height. For example RectF(100, 200, 150, 150) yields a 150 by 150
	 * tile with a left margin of 100 and a top margin of 200.
	 */
	public void placeSlot(int index, RectF rect) {

		SlotState.SlotView view = slots.slotViews[index];
		String icon = view.item.data.optString("icon");
		String cn = AdCache.getFileName(icon);
		String master = AdCache.getMasterFile(cn);
		// decodeFile yields null when the file is missing or cannot be decoded, leaving the button
		// without an image.
		Bitmap bitmap = BitmapFactory.decodeFile(master);

		view.button.setImageBitmap(bitmap);
		// Stores the entry's index in the original "multi" array rather than the tile position,
		// because loadItems shuffles entries; onClick reads it back to find the entry.
		view.button.setTag(Integer.valueOf(view.item.index));
		view.title.setText(view.item.data.optString("name"));

		// The "new" badge is shown for one day after the given date
		boolean newBadge = false;

		// Installed apps never get the new badge, whatever their date.
		if (!view.item.installed) {
			String newDate = view.item.data.optString("new");
			if (newDate != null) {
				Date date = AdCache.parseDate(newDate, "yyyy-MM-dd");
				Date now = new Date();
				// Compared in seconds: the badge shows while the current time is at most 86400
				// seconds past the parsed date, so a date parsed to one day and one second ago no
				// longer shows it.
				if (date.getTime() / 1000.0 + 86400.0 >= now.getTime() / 1000.0) {
					newBadge = true;
				}
			}
		}

		view.newBadge.setVisibility(newBadge ? View.VISIBLE : View.INVISIBLE);

		int sdkVersion = Build.VERSION.SDK_INT;
		// Installed tiles are dimmed to half opacity and show the check badge, which refreshItems
		// later reads back as the stored installed state.
		view.content.setAlpha(view.item.installed ? 0.5F : 1.0F);

		view.checkBadge.setVisibility(view.item.installed ? View.VISIBLE : View.INVISIBLE);

		// Scale is the target width over the root's original width; a root designed 100 wide and
		// placed at 150 gives 1.5, so a child with left margin 10 and width 40 becomes 15 and 60.
		// Children are only scaled up, and because each pass starts from the stored originals,
		// repeated calls do not compound. The loop skips root and content.
		float scale = rect.right / view.layouts[0].width;
		if (scale > 1) {
			View[] views = view.getChildViews();
			for (int i = 2; i < views.length; ++i) {
				View child = views[i];
				SlotState.SlotView.SlotBounds sl = view.layouts[i];
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
				params.leftMargin = Math.round(sl.left * scale);
				params.topMargin = Math.round(sl.top * scale);
				params.width = Math.round(sl.width * scale);
				params.height = Math.round(sl.height * scale);
				child.setLayoutParams(params);
			}
		}

		// Replaces the root's parameters with the truncated size from the rect and positions it
		// through its left and top margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) rect.right, (int) rect.bottom);
		params.setMargins((int) rect.left, (int) rect.top, 0, 0);
		view.root.setLayoutParams(params);
		view.root.setVisibility(View.VISIBLE);
	}

	/**
	 * Pivots on the centre of the root's current layout size, so it must run after placeSlot has
	 * set that size. Each listener is handed the one built before it, forming a chain that reaches
	 * the scale animation through srl; the set starts 333 ms after startAnimation, and passing
	 * false lets each animation keep its own interpolator.
	 */
	public void animateSlot(int index) {
		SlotState.SlotView view = slots.slotViews[index];
		ViewGroup viewGroup = view.root;
		float x = viewGroup.getLayoutParams().width / 2.0f;
		float y = viewGroup.getLayoutParams().height / 2.0f;

		ScaleEndListener ell = new ScaleEndListener(this);
		ScaleSettleListener ssl = new ScaleSettleListener(this, viewGroup, x, y, ell);
		ScaleShrinkListener shl = new ScaleShrinkListener(this, viewGroup, x, y, ssl);
		ScaleOvershootListener oel = new ScaleOvershootListener(this, viewGroup, x, y, shl);
		ScaleRebound srl = new ScaleRebound(this, viewGroup, x, y, oel);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(scaleAnimation(0.2F, 1.0f, 1.4f, x, y, srl));
		as.addAnimation(fadeAnimation(0.2F, 0.0f, 1.0f, null));
		as.setStartOffset(333);
		viewGroup.startAnimation(as);
	}

	@Override
	public void layoutHeader() {
		super.layoutHeader();

		Point size = getScreenSize();
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = metrics.density;

		float acWidthInDp = Math.min(size.x , size.y) / dp;
		boolean large = acWidthInDp >= 600.0f;
		float ratio = (float) size.y / (float) size.x;

		Object[] objectsToLog0 = new Object[] {
			Integer.valueOf(size.x),
			Integer.valueOf(size.y),
			Float.valueOf(dp),
			Boolean.valueOf(large),
			Float.valueOf(ratio),
		};
		AdPopupActivity.prepare();

		if (portrait) {

			float pw = (float) size.x;
			float margin = 13.0f;
			float spacing = 5.0f;
			float w = pw - (margin + margin) * dp;
			float width = w / 3.0f;
			float height = width + spacing * dp;
			// Slots are at most 196dp wide
			if (width > 196.0f * dp) {
				width = 196.0f * dp;
			}

			// left and top centre a single tile on screen; every case places its tiles at offsets
			// from this centre position.
			float left = ((float) size.x - width) / 2.0f;
			float top = ((float) size.y - width) / 2.0f;
			// The vertical step grows with how much taller the screen is than 16:9, spreading rows
			// further apart on tall screens.
			float offset = (ratio / (16.0f / 9.0f)) * 1.25f * height;

			Object[] objectsToLog01 = new Object[] {
				Float.valueOf(left),
				Float.valueOf(top),
				Float.valueOf(width),
				Float.valueOf(width),
			};
			AdPopupActivity.prepare();

			// Counts outside 1 to 9, including 0, match no case, so no tile is placed and all stay
			// hidden.
			switch (slots.count) {
				case 1: {
					RectF n = new RectF(left, top, width, width);
					placeSlot(0, n);
					break;
				}
				case 2: {
					// Tiles are spaced one height apart, so with the numbers above they sit at
					// 198.5 and 547.5, leaving a 15 px (5dp) gap between them.
					float dx = height / 2.0f;
					RectF n0 = new RectF(left - dx, top, width, width);
					RectF n1 = new RectF(left + dx, top, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					break;
				}
				case 3: {
					float dx = height / 2.0f;
					float dy = offset / 2.0f;
					// One tile above the centre and two below it, side by side.
					RectF nA = new RectF(left, top - dy, width, width);
					RectF nB = new RectF(left - dx, top + dy, width, width);
					RectF nC = new RectF(left + dx, top + dy, width, width);
					placeSlot(0, nA);
					placeSlot(1, nB);
					placeSlot(2, nC);
					break;
				}
				case 4: {
					float dx = height / 2.0f;
					float dy = offset / 2.0f;
					RectF n0 = new RectF(left - dx, top - dy, width, width);
					RectF n1 = new RectF(left + dx, top - dy, width, width);
					RectF n2 = new RectF(left - dx, top + dy, width, width);
					RectF n3 = new RectF(left + dx, top + dy, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					placeSlot(2, n2);
					placeSlot(3, n3);
					break;
				}
				case 5: {
					// Four tiles at the corners and one in the centre.
					float dx = height;
					float dy = offset;
					RectF n0 = new RectF(left - dx, top - dy, width, width);
					RectF n1 = new RectF(left + dx, top - dy, width, width);
					RectF n2 = new RectF(left, top, width, width);
					RectF n3 = new RectF(left - dx, top + dy, width, width);
					RectF n4 = new RectF(left + dx, top + dy, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					placeSlot(2, n2);
					placeSlot(3, n3);
					placeSlot(4, n4);
					break;
				}
				case MaxSlotViews - 3: {
					float dx = height;
					float dy = offset / 2.0f;
					// Two rows of three whose middle tiles sit a full offset out, above and below,
					// while the outer tiles sit half that far.
					RectF nA = new RectF(left - dx, top - dy, width, width);
					RectF nB = new RectF(left, top - offset, width, width);
					RectF nC = new RectF(left + dx, top - dy, width, width);

					RectF nD0 = new RectF(left - dx, top + dy, width, width);
					RectF nD1 = new RectF(left, top + offset, width, width);
					RectF nD2 = new RectF(left + dx, top + dy, width, width);

					placeSlot(0, nA);
					placeSlot(1, nB);
					placeSlot(2, nC);
					placeSlot(3, nD0);
					placeSlot(4, nD1);
					placeSlot(5, nD2);
					break;
				}
				case MaxSlotViews - 2: {
					float dx = height;
					float dy = offset / 2.0f;
					RectF nA = new RectF(left - dx, top - dy, width, width);
					RectF nB = new RectF(left, top - offset, width, width);
					RectF nC = new RectF(left + dx, top - dy, width, width);

					RectF nD = new RectF(left, top, width, width);

					RectF nE0 = new RectF(left - dx, top + dy, width, width);
					RectF nE1 = new RectF(left, top + offset, width, width);
					RectF nE2 = new RectF(left + dx, top + dy, width, width);

					placeSlot(0, nA);
					placeSlot(1, nB);
					placeSlot(2, nC);
					placeSlot(3, nD);
					placeSlot(4, nE0);
					placeSlot(5, nE1);
					placeSlot(6, nE2);
					break;
				}
				case MaxSlotViews - 1: {
					// A 3 by 3 ring without its centre; the middle column is pulled in to half the
					// vertical step.
					float dx = height;
					float dy = offset;
					RectF nA0 = new RectF(left - dx, top - dy, width, width);
					RectF nA1 = new RectF(left, top - dy / 2.0f, width, width);
					RectF nA2 = new RectF(left + dx, top - dy, width, width);

					RectF nB0 = new RectF(left - dx, top, width, width);
					RectF nB1 = new RectF(left + dx, top, width, width);

					RectF nC0 = new RectF(left - dx, top + dy, width, width);
					RectF nC1 = new RectF(left, top + dy / 2.0f, width, width);
					RectF nC2 = new RectF(left + dx, top + dy, width, width);

					placeSlot(0, nA0);
					placeSlot(1, nA1);
					placeSlot(2, nA2);
					placeSlot(3, nB0);
					placeSlot(4, nB1);
					placeSlot(5, nC0);
					placeSlot(6, nC1);
					placeSlot(7, nC2);
					break;
				}
				case MaxSlotViews: {
					// A full 3 by 3 grid centred on the single-tile position.
					float dx = height;
					float dy = offset;
					RectF nA0 = new RectF(left - dx, top - dy, width, width);
					RectF nA1 = new RectF(left, top - dy, width, width);
					RectF nA2 = new RectF(left + dx, top - dy, width, width);

					RectF nB0 = new RectF(left - dx, top, width, width);
					RectF nB1 = new RectF(left, top, width, width);
					RectF nB2 = new RectF(left + dx, top, width, width);

					RectF nC0 = new RectF(left - dx, top + dy, width, width);
					RectF nC1 = new RectF(left, top + dy, width, width);
					RectF nC2 = new RectF(left + dx, top + dy, width, width);

					placeSlot(0, nA0);
					placeSlot(1, nA1);
					placeSlot(2, nA2);
					placeSlot(3, nB0);
					placeSlot(4, nB1);
					placeSlot(5, nB2);
					placeSlot(6, nC0);
					placeSlot(7, nC1);
					placeSlot(8, nC2);
					break;
				}
			}
		} else {
			float ph = (float) size.y;
			float margin = 13.0f;
			float spacing = 5.0f;
			// Sizes from the screen height instead, and the step now shrinks as the screen widens
			// past 16:9. For 1920 by 1080 at density 3: width = 334, height = 349, ratio = 0.5625,
			// so offset = dx = 436.25, dy = 174.5, left = 793 and top = 373.
			float h = ph - (margin + margin) * dp;
			float width = h / 3.0f;
			float height = width + spacing * dp;
			// Slots are at most 196dp wide
			if (width > 196.0f * dp) {
				width = 196.0f * dp;
			}

			float left = ((float) size.x - width) / 2.0f;
			float top = ((float) size.y - width) / 2.0f;
			float offset = (0.5625f / ratio) * 1.25f * height;

			float dx = offset;
			float dy = height / 2.0f;

			Object[] objectsToLog02 = new Object[] {
				Float.valueOf(left),
				Float.valueOf(top),
				Float.valueOf(width),
				Float.valueOf(width),
			};
			AdPopupActivity.prepare();

			switch (slots.count) {
				case 1: {
					RectF n = new RectF(left, top, width, width);
					placeSlot(0, n);
					break;
				}
				case 2: {
					float dx2 = dx / 2.0f;
					RectF n0 = new RectF(left - dx2, top, width, width);
					RectF n1 = new RectF(left + dx2, top, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					break;
				}
				case 3: {
					float dx2 = dx / 2.0f;
					RectF nA = new RectF(left, top - dy, width, width);
					RectF nB = new RectF(left - dx2, top + dy, width, width);
					RectF nC = new RectF(left + dx2, top + dy, width, width);
					placeSlot(0, nA);
					placeSlot(1, nB);
					placeSlot(2, nC);
					break;
				}
				case 4: {
					float dx2 = dx / 2.0f;
					RectF n0 = new RectF(left - dx2, top - dy, width, width);
					RectF n1 = new RectF(left + dx2, top - dy, width, width);
					RectF n2 = new RectF(left - dx2, top + dy, width, width);
					RectF n3 = new RectF(left + dx2, top + dy, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					placeSlot(2, n2);
					placeSlot(3, n3);
					break;
				}
				case 5: {
					RectF n0 = new RectF(left - dx, top - dy, width, width);
					RectF n1 = new RectF(left + dx, top - dy, width, width);
					RectF n2 = new RectF(left, top, width, width);
					RectF n3 = new RectF(left - dx, top + dy, width, width);
					RectF n4 = new RectF(left + dx, top + dy, width, width);
					placeSlot(0, n0);
					placeSlot(1, n1);
					placeSlot(2, n2);
					placeSlot(3, n3);
					placeSlot(4, n4);
					break;
				}
				case MaxSlotViews - 3: {
					float dx2 = dx / 2.0f;
					// Two columns of two between single tiles at the far left and right, three
					// half-steps out.
					float dx3 = 3.0f * dx / 2.0f;
					RectF nA = new RectF(left - dx3, top, width, width);
					RectF nB0 = new RectF(left - dx2, top - dy, width, width);
					RectF nB1 = new RectF(left + dx2, top - dy, width, width);
					RectF nC0 = new RectF(left - dx2, top + dy, width, width);
					RectF nC1 = new RectF(left + dx2, top + dy, width, width);
					RectF nD = new RectF(left + dx3, top, width, width);
					placeSlot(0, nA);
					placeSlot(1, nB0);
					placeSlot(2, nB1);
					placeSlot(3, nC0);
					placeSlot(4, nC1);
					placeSlot(5, nD);
					break;
				}
				case MaxSlotViews - 2: {
					// Outer tiles sit 7/4 of dx from the centre and inner tiles 7/8, so the seven
					// tiles form a hexagon around a centre tile.
					float dx7 = dx * 7.0f;
					float dxOuter = dx7 / 4.0f;
					float dxInner = dx7 / 8.0f;
					RectF nA = new RectF(left - dxOuter, top, width, width);
					RectF nB0 = new RectF(left - dxInner, top - dy, width, width);
					RectF nB1 = new RectF(left + dxInner, top - dy, width, width);
					RectF nC = new RectF(left, top, width, width);
					RectF nD0 = new RectF(left - dxInner, top + dy, width, width);
					RectF nD1 = new RectF(left + dxInner, top + dy, width, width);
					RectF nE = new RectF(left + dxOuter, top, width, width);
					placeSlot(0, nA);
					placeSlot(1, nB0);
					placeSlot(2, nB1);
					placeSlot(3, nC);
					placeSlot(4, nD0);
					placeSlot(5, nD1);
					placeSlot(6, nE);
					break;
				}
				case MaxSlotViews - 1: {
					float dx7 = dx * 7.0f;
					float dxOuter = dx7 / 4.0f;
					float dxInner = dx7 / 8.0f;
					// Rows of three above and below with two inner tiles in the middle row, using
					// the same 7/4 and 7/8 spacing.
					RectF nA0 = new RectF(left - dxOuter, top - dy, width, width);
					RectF nA1 = new RectF(left, top - dy, width, width);
					RectF nA2 = new RectF(left + dxOuter, top - dy, width, width);
					RectF nB0 = new RectF(left - dxInner, top, width, width);
					RectF nB1 = new RectF(left + dxInner, top, width, width);
					RectF nC0 = new RectF(left - dxOuter, top + dy, width, width);
					RectF nC1 = new RectF(left, top + dy, width, width);
					RectF nC2 = new RectF(left + dxOuter, top + dy, width, width);
					placeSlot(0, nA0);
					placeSlot(1, nA1);
					placeSlot(2, nA2);
					placeSlot(3, nB0);
					placeSlot(4, nB1);
					placeSlot(5, nC0);
					placeSlot(6, nC1);
					placeSlot(7, nC2);
					break;
				}
				case MaxSlotViews: {
					float dx7 = dx * 7.0f;
					float dxOuter = dx7 / 4.0f;
					float dxInner = dx7 / 8.0f;
					RectF nA0 = new RectF(left - dxOuter, top - dy, width, width);
					RectF nA1 = new RectF(left - dxInner, top - dy, width, width);
					RectF nA2 = new RectF(left + dxOuter, top - dy, width, width);
					RectF nB0 = new RectF(left - dxInner, top + dy, width, width);
					RectF nB1 = new RectF(left, top, width, width);
					RectF nB2 = new RectF(left + dxInner, top - dy, width, width);
					RectF nC0 = new RectF(left - dxOuter, top + dy, width, width);
					RectF nC1 = new RectF(left + dxInner, top + dy, width, width);
					RectF nC2 = new RectF(left + dxOuter, top + dy, width, width);
					placeSlot(0, nA0);
					placeSlot(1, nA1);
					placeSlot(2, nA2);
					placeSlot(3, nB0);
					placeSlot(4, nB1);
					placeSlot(5, nB2);
					placeSlot(6, nC0);
					placeSlot(7, nC1);
					placeSlot(8, nC2);
					break;
				}
			}
		}
	}

	/**
	 * A tile is visible only if placeSlot placed it in this layout pass, since onCreate starts
	 * every tile as GONE.
	 */
	public void animateVisibleSlots() {
		for (int i = 0; i < MaxSlotViews; ++i) {
			SlotState.SlotView view = slots.slotViews[i];
			if (view.root.getVisibility() == View.VISIBLE) {
				animateSlot(i);
			}
		}
	}

	/**
	 * Gives each entry its original array index and its install state, then shuffles, so tile
	 * order and which entries are dropped vary between runs.
	 */
	public void loadItems() {

		Vector<Slot> items = new Vector<Slot>();
		JSONArray array = AdCache.getArray(config, "multi");

		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.optJSONObject(i);
			boolean installed = AdCache.isPackageInstalled(object.optString("scheme"));
			items.add(new Slot(i, object, installed));
		}

		Collections.shuffle(items);

		// With too many entries, drop installed apps first, then trim the rest
		if (items.size() > MaxSlotViews) {
			// Drops installed apps only until nine remain, so some installed entries may stay; for
			// example 12 entries with 2 installed lose both, and the remaining 10 lose one from
			// the end.
			for (Iterator<Slot> i = items.iterator(); i.hasNext() && items.size() > MaxSlotViews;) {
				Slot s = i.next();
				if (s.installed) {
					i.remove();
				}
			}

			while (items.size() > MaxSlotViews) {
				items.remove(items.size() -1);
			}
		}

		// Count must be set before layoutHeader, which reads it to choose the pattern.
		slots.count = items.size();

		for (int i = 0; i < slots.count; ++i) {
			slots.slotViews[i].item = items.get(i);
		}

		layoutHeader();
	}

	/**
	 * Only tiles placed on screen are checked. The check badge's visibility serves as the
	 * previously stored install state, so only tiles whose state changed are updated and
	 * re-animated.
	 */
	public void refreshItems() {
		for (int i = 0; i < MaxSlotViews; ++i) {
			SlotState.SlotView view = slots.slotViews[i];
			if (view.root.getVisibility() != View.VISIBLE) continue;

			view.item.installed = AdCache.isPackageInstalled(view.item.data.optString("scheme"));

			// Only update slots whose installed state changed
			if (view.item.installed != (view.checkBadge.getVisibility() == View.VISIBLE)) {
				// Mirrors the badge and dimming logic in placeSlot; keep the two in step when
				// changing either.
				boolean newBadge = false;

				if (!view.item.installed) {
					String newDate = view.item.data.optString("new");
					if (newDate != null) {
						Date date = AdCache.parseDate(newDate, "yyyy-MM-dd");
						Date now = new Date();
						if (date.getTime() / 1000.0 + 86400.0 >= now.getTime() / 1000.0) {
							newBadge = true;
						}
					}
				}

				view.newBadge.setVisibility(newBadge ? View.VISIBLE : View.INVISIBLE);

				int sdkVersion = Build.VERSION.SDK_INT;
				view.content.setAlpha(view.item.installed ? 0.5F : 1.0F);
				view.checkBadge.setVisibility(view.item.installed ? View.VISIBLE : View.INVISIBLE);

				animateSlot(i);
			}
		}
	}

	/**
	 * The tag is the entry's index in the "multi" array; a tag outside the array is ignored.
	 */
	public void onClick(View view) {
		int tag = ((Integer) view.getTag()).intValue();
		JSONArray array = AdCache.getArray(config, "multi");
		if (tag >= 0 && tag < array.length()) {
			JSONObject object = array.optJSONObject(tag);
			String scheme = object.optString("scheme");
			Intent intent = null;
			// Not installed opens the store link with a view intent; installed uses the inherited
			// launch intent, and a null intent starts nothing.
			if (!AdCache.isPackageInstalled(scheme)) {
				scheme = object.optString("store");
				intent = new Intent("android.intent.action.VIEW", Uri.parse(scheme));
			} else {
				intent = getLaunchIntent(scheme);
			}

			Object[] objectsToLog = new Object[] {
				scheme,
				intent,
			};
			AdPopupActivity.prepare();

			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * If the base class finishes the activity during its own creation, the method returns before
	 * touching the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			AdPopupActivity.prepare();
			return;
		}

		setContentView(LayoutIds.unbads_activity_multi);
		super.updateButtons();

		// The ids view01 to view09 map in order to tiles 0 to 8, which sets the tile order the
		// layout patterns rely on.
		slots.slotViews[0].bind(findViewById(Ids.view01));
		slots.slotViews[1].bind(findViewById(Ids.view02));
		slots.slotViews[2].bind(findViewById(Ids.view03));
		slots.slotViews[3].bind(findViewById(Ids.view04));
		slots.slotViews[4].bind(findViewById(Ids.view05));
		slots.slotViews[5].bind(findViewById(Ids.view06));
		slots.slotViews[6].bind(findViewById(Ids.view07));
		slots.slotViews[7].bind(findViewById(Ids.view08));
		slots.slotViews[8].bind(findViewById(Ids.view09));

		// Tiles start GONE so only those placeSlot later makes visible are shown and animated.
		for (int i = 0; i < slots.slotViews.length; ++i) {
			slots.slotViews[i].root.setVisibility(View.GONE);
		}

		config = AdController.getInstance().master;
		// Calls only the base version here; tile placement waits for loadItems, which runs the
		// full override once items are assigned.
		super.layoutHeader();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Object[] objectsToLog = new Object[] {
			Boolean.valueOf(hasFocus),
		};
		AdPopupActivity.prepare();

		if (hasFocus) {
			// The first focus gain loads, lays out and animates the tiles; later gains, such as
			// when the activity returns to the front after a launched activity, only refresh
			// install state.
			if (!closed) {
				closed = true;
				loadItems();
				animateVisibleSlots();
			} else {
				refreshItems();
			}
		}
	}
}
