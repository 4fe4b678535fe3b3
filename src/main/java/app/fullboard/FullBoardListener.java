/*
 * Holds a full-board ad activity as a NendAdFullBoardView.b_2 callback; the class body declares
 * only the constructor and the final activity field.
 */
package app.fullboard;

import net.nend.android.NendAdFullBoardView;
import net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity;

public class FullBoardListener implements NendAdFullBoardView.b_2 {

    public final NendAdFullBoardActivity activity;

    public FullBoardListener(NendAdFullBoardActivity activity) {
        this.activity = activity;
    }
}
