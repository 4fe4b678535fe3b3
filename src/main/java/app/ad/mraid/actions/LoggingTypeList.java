package app.ad.mraid.actions;

import java.util.ArrayList;

import app.ad.fullboard.ActionHost;

public final class LoggingTypeList extends ArrayList<ActionHost.ActionType> {
        // Action types, looked up by result code.
        public LoggingTypeList() {
            // Index 0 is the only entry, so result code 0 maps to LOGGING.
            this.add(ActionHost.ActionType.LOGGING);
        }
    }
