/*
 * Holds fixed integer view resource ids as literals, so each stays usable only while it matches
 * the id the built resources assign to that name. The native_ad_item_ entries name, by their
 * prefix, views of the native ad item layout, while the others include general views such as img,
 * text and webview and value-like names such as none, normal and wrap_content.
 */
package ads.format;

public final class AdViewResIds {
    // view ids
    public static final int cancel                                 = 2131165279;

    public static final int center                                 = 2131165281;
    public static final int img                                    = 2131165368;
    /**
     * These five native_ad_item_ ids name the parent, thumbnail, call-to-action, description and
     * title views of one native ad row.
     */
    public static final int native_ad_item_parent                  = 2131165396;
    public static final int native_ad_item_textView_call_action    = 2131165397;
    public static final int native_ad_item_textView_description    = 2131165398;
    public static final int native_ad_item_textView_title          = 2131165399;
    public static final int native_ad_item_thumb                   = 2131165400;
    public static final int none                                   = 2131165434;
    public static final int normal                                 = 2131165435;
    public static final int privacy_icon                           = 2131165451;
    public static final int radio                                  = 2131165454;
    public static final int standard                               = 2131165500;
    public static final int text                                   = 2131165520;
    public static final int text2                                  = 2131165521;
    public static final int webview                                = 2131165556;
    public static final int wrap_content                           = 2131165559;
}
