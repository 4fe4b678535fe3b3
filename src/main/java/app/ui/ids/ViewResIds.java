/*
 * Holds fixed integer view resource ids for an image view and a list view.
 */
package app.ui.ids;

public final class ViewResIds {
    // view ids
    public static final int imageView = 2131165367;
    public static final int listView  = 2131165381;
}
