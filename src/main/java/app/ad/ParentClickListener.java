/*
 * Forwards a tap to the owning layout's onRenderStage; any thrown error is caught and logged.
 */
package app.ad;

import android.view.View;

public class ParentClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public ParentClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.onRenderStage();
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
