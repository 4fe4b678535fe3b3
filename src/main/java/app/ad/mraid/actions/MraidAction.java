/*
 * Base for MRAID actions that carries the asset file, URL, receivers and execution mode used when
 * launching MraidActivity; subclasses such as InlineMraidAction set these fields and build the
 * Intent.
 */
package app.ad.mraid.actions;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import app.ad.fullboard.ActionHost;

import java.io.File;
import java.util.ArrayList;

public class MraidAction implements ActionHost {

    public final static ArrayList<MraidAction.ActionMode> modes = new ActionModeList();
    public final static ArrayList<ActionType> loggingTypes = new LoggingTypeList();


    public ActionMode mode;
    public File file;
    public String url;
    public ResultReceiver resultReceiver;
    // receiver handed to MraidActivity; dispatches logging results
    public ResultReceiver logReceiver;

    public MraidAction(){
        // New actions default to TRIAL and get a LoggingReceiver on the main looper bound to this
        // action.
        this.mode = ActionMode.TRIAL;
        this.logReceiver = new LoggingReceiver(this, new Handler(Looper.getMainLooper()));
    }


    // execution mode; its ordinal is passed to MraidActivity
    public enum ActionMode{
        NORMAL, TRIAL;
    }

    public static void logAction(MraidAction owner) {

    }
}
