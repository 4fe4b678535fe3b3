/*
 * Holds fixed integer layout resource ids for list rows, list sections and the mediation
 * debugger's main and detail activity screens.
 */
package app.ui.ids;

public final class LayoutResIds {
    // layout
    public static final int list_item_detail                       = 2131361833;
    public static final int list_item_right_detail                 = 2131361834;
    public static final int list_section                           = 2131361835;
    public static final int mediation_debugger_activity            = 2131361840;
    public static final int mediation_debugger_detail_activity     = 2131361841;
}
