package app.ad.fullboard;

import net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity;

/**
 * A showing registered with the full-board activity under its instance id.
 */
public class FullBoardEntry implements NendAdFullBoardActivity.Showing {

    public final FullBoardSession session;

    public FullBoardEntry(FullBoardSession session) {
        this.session = session;
    }
}
