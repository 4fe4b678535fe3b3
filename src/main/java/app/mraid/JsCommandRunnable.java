/*
 * Runs one queued AdEvent on the UI thread. It logs the command type, then dispatches on that type
 * to a static MraidActivity helper, passing the payload as a String for types that carry one. A
 * BridgeException raised during dispatch is reported through sendErrorEvent with its code and
 * message, then printed.
 */
package app.mraid;

import ad.view.AdEvent;
import ad.view.BridgeException;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

import ad.cache.SdkUtils;

public class JsCommandRunnable implements Runnable {

    public final CommandQueueRunner owner;
    public final AdEvent command;

    public JsCommandRunnable(CommandQueueRunner owner, AdEvent command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            // keeps the catch clause below valid for the compiler
            if (false) {
                throw (BridgeException) null;
            }
            AdEvent.JsCommandType method = command.type;
            SdkUtils.logDebug("JSCallback method:" + method);
            // Close and resize take no payload. Every other handled type casts the payload to
            // String, so a payload of another type throws ClassCastException.
            switch (method) {
                case MRAID_OPEN:
                    MraidActivity.a(owner.activity, (String) command.payload);
                    return;
                case MRAID_CLOSE:
                    MraidActivity.c(owner.activity);
                    return;
                case MRAID_EXPAND:
                    MraidActivity.b(owner.activity, (String) command.payload);
                    return;
                case MRAID_RESIZE:
                    MraidActivity.d(owner.activity);
                    // break leaves the switch and then run(), with the same effect as the return
                    // in the other cases.
                    break;
                case MRAID_SET_ORIENTATION_PROPERTIES:
                    MraidActivity.c(owner.activity, (String) command.payload);
                    return;
                case MRAID_USE_CUSTOM_CLOSE:
                    MraidActivity.d(owner.activity, (String) command.payload);
                    return;
                case MRAID_PLAY_VIDEO:
                    MraidActivity.e(owner.activity, (String) command.payload);
                    return;
                // Command types without a case are ignored.
                default:
                    return;
            }
        } catch (BridgeException e) {
            owner.activity.a.sendErrorEvent(e.code, e.message);
            e.printStackTrace();
            return;
        }
    }
}
