package app.ad.fullboard;

/**
 * The session listener of a full-board ad: events go to the ad's result receiver.
 */
public class FullBoardSessionListener implements FullBoardSession.Listener {

    public final FullBoardAd ad;

    public FullBoardSessionListener(FullBoardAd ad) {
        this.ad = ad;
    }
}
