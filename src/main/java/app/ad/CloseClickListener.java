/*
 * Click listener that closes the wrapper's AdSpace, passing false to close.
 */
package app.ad;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final AdLoaderWrapper holder;

    public CloseClickListener(final AdLoaderWrapper holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        holder.loader.close(false);
    }
}
