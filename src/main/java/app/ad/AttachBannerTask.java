/*
 * Task that shows the player's primary layout and then adds it to the player's content view.
 */
package app.ad;

public class AttachBannerTask extends Task2 {
    public final AdPlayer owner;

    public AttachBannerTask(final AdPlayer adView) {
        this.owner = adView;
    }

    @Override
    public void execute() {
        owner.primaryLayout.show();
        owner.contentView.addView(owner.primaryLayout);
    }
}
