/*
 * Receives results and, for result codes that map to LOGGING in MraidAction.loggingTypes, calls
 * MraidAction.logAction for the owning action.
 */
package app.ad.mraid.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.ad.fullboard.ActionHost;

public class LoggingReceiver extends ResultReceiver{

    public final MraidAction owner;

    public LoggingReceiver(MraidAction owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is an index into loggingTypes; its only entry is LOGGING, so code 0
        // selects logging.
        ActionHost.ActionType type = MraidAction.loggingTypes.get(resultCode);
        switch (type){
            case LOGGING:{
                MraidAction.logAction(owner);
            }
        }
        super.onReceiveResult(resultCode, resultData);
    }
}
