/*
 * Delayed task that removes the end card's popup WebView and clears its loaded flag, so a later
 * URL can be handled again.
 */
package ad.view2;

public class EndCardCloseTask implements Runnable {

    public final EndCardView endCard;

    public EndCardCloseTask(EndCardView endCardView) {
        this.endCard = endCardView;
    }

    @Override
    public void run() {
        this.endCard.removeView(EndCardView.getWebView(this.endCard));
        EndCardView.setLoaded(this.endCard, false);
    }
}
