/*
 * Calls NendAdFullBoardView.a(view).a() just before the view is drawn, then removes itself so it
 * does not run again; returning true lets that draw go ahead.
 */
package app.ad.fullboard;

import android.view.ViewTreeObserver;

import net.nend.android.NendAdFullBoardView;

/**
 * 描画前リスナ
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final NendAdFullBoardView view;

    public PreDrawListener(final NendAdFullBoardView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        NendAdFullBoardView.a(view).a();
        final ViewTreeObserver observer = view.getViewTreeObserver();
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        return true;
    }
}
