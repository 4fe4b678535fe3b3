/*
 * Holds two fixed integer string resource ids, a dialog title and an image description.
 */
package app.ui.ids;

public final class StringResIds {
    // strings
    public static final int applovin_instructions_dialog_title     = 2131492898;
    public static final int applovin_list_item_image_description   = 2131492899;
}
