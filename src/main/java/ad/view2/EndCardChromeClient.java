/*
 * Routes each request from the page to open a new window to EndCardView, which creates and
 * attaches a child WebView for it.
 */
package ad.view2;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class EndCardChromeClient extends WebChromeClient {

    public final EndCardView endCard;

    public EndCardChromeClient(EndCardView endCardView) {
        this.endCard = endCardView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        EndCardView.handleCreateWindow(this.endCard, resultMsg);
        // Returning true tells WebView that a new window is being supplied through resultMsg.
        return true;
    }
}
