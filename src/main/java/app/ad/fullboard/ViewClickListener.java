/*
 * Passes each clicked view, together with the full-board view this listener was built with, to
 * NendAdFullBoardView.a.
 */
package app.ad.fullboard;

import android.view.View;

import net.nend.android.NendAdFullBoardView;

/**
 * クリック時リスナ.
 */
public class ViewClickListener implements View.OnClickListener {

    public final NendAdFullBoardView view;

    public ViewClickListener(final NendAdFullBoardView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View view) {
        NendAdFullBoardView.a(this.view, view);
    }
}
