/*
 * Task that shows the player's secondary layout and then adds it to the player's content view.
 */
package app.ad;

public class AttachSecondaryTask extends Task2 {
    public final AdPlayer owner;

    public AttachSecondaryTask(final AdPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.secondaryLayout.show();
        owner.contentView.addView(owner.secondaryLayout);
    }
}
