/*
 * Wraps an AdSpace created with both flags true and wires click listeners. The image panel, when
 * present, gets an AdClickListener, and each view in panels gets a CloseClickListener that closes
 * that AdSpace; panels must be non-null.
 */
package app.ad;

import android.content.Context;
import android.view.View;

import java.util.List;

public class AdLoaderWrapper implements AdOptions {
    public final AdSpace loader;

    public AdLoaderWrapper(final Context context, final String slotId, final int deploymentId) {
        this.loader = new AdSpace(context, slotId, deploymentId, true, true);
    }

    public void bindClickListeners(
            final View videoPanel,
            final View imagePanel,
            final List<View> panels) {

        if (imagePanel != null) {
            imagePanel.setOnClickListener(new AdClickListener(this));
        }
        for (View panel : panels) {
            panel.setOnClickListener(new CloseClickListener(this));
        }
    }
}
