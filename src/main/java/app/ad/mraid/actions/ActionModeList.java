/*
 * Lists NORMAL then TRIAL, so each mode's index in the list equals its ordinal.
 */
package app.ad.mraid.actions;

import java.util.ArrayList;

public final class ActionModeList extends ArrayList<MraidAction.ActionMode> {

        public ActionModeList() {
            this.add(MraidAction.ActionMode.NORMAL);
            this.add(MraidAction.ActionMode.TRIAL);
        }
    }
