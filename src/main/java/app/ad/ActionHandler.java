/*
 * Routes each overlay button click to the owning ad controller, choosing the action from the
 * button type's ordinal.
 */
package app.ad;

import android.app.Activity;

import app.overlay.layout.Button;

/**
 * Handling view click actions
 */
public class ActionHandler implements AdContainerView.ElementClickListener {
	public final AdController owner;

	public ActionHandler(AdController owner) {
		this.owner = owner;
	}

	@Override
	public void onElementClick(Button element, int id) {
		// Dispatch goes by ordinal position, so reordering the button type enum changes which
		// action runs; ordinal 0 and unknown ordinals do nothing.
		switch (element.type.ordinal()) {
			case 0:
				break;
			case 1: {
				this.owner.pauseVideo();
				break;
			}
			case 2: {
				this.owner.click(false);
				return;
			}
			case 3: {
				// Entering full screen is skipped while a full-screen dialog already exists, so a
				// repeated tap cannot open a second one.
				if (this.owner.fullScreenDialog != null) {
					return;
				}
				this.owner.enterFullScreen((Activity) null, id);
				return;
			}
			case 4: {
				// Toggles sound by passing the inverse of the current sound state.
				this.owner.setEnabled(!this.owner.isSoundEnabled());
				return;
			}
			case 5: {
				this.owner.replay();
				return;
			}
			case 6: {
				this.owner.onClose(id);
				return;
			}
			case 7: {
				String href = element.url;
				if (href == null) {
					return;
				}
				this.owner.openUrl(href);
				return;
			}
			default:
				return;
		}
	}
}
