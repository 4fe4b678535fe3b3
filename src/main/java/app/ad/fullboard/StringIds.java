/*
 * Holds int constants, one per name, and no code. Each is a compile-time constant, so classes
 * compiled against it carry the literal value and see a change only after they are recompiled. All
 * values are distinct and each is larger than the one before it, in the same order as the names
 * sort. All of them lie above every value in ViewIds, so an id from one class never equals one
 * from the other.
 */
package app.ad.fullboard;

public final class StringIds {

    /**
     * From here through abc_toolbar_collapse_description the values run without gaps, one apart.
     * This entry is 2131492868 and the 27th, abc_toolbar_collapse_description, is 2131492894.
     */
    public static final int abc_action_bar_home_description = 2131492868;

    public static final int abc_action_bar_up_description = 2131492869;

    public static final int abc_action_menu_overflow_description = 2131492870;

    public static final int abc_action_mode_done = 2131492871;

    public static final int abc_activity_chooser_view_see_all = 2131492872;

    public static final int abc_activitychooserview_choose_application = 2131492873;

    public static final int abc_capital_off = 2131492874;

    public static final int abc_capital_on = 2131492875;

    public static final int abc_menu_alt_shortcut_label = 2131492876;

    public static final int abc_menu_ctrl_shortcut_label = 2131492877;

    public static final int abc_menu_delete_shortcut_label = 2131492878;

    public static final int abc_menu_enter_shortcut_label = 2131492879;

    public static final int abc_menu_function_shortcut_label = 2131492880;

    public static final int abc_menu_meta_shortcut_label = 2131492881;

    public static final int abc_menu_shift_shortcut_label = 2131492882;

    public static final int abc_menu_space_shortcut_label = 2131492883;

    public static final int abc_menu_sym_shortcut_label = 2131492884;

    public static final int abc_prepend_shortcut_label = 2131492885;

    public static final int abc_search_hint = 2131492886;

    public static final int abc_searchview_description_clear = 2131492887;

    public static final int abc_searchview_description_query = 2131492888;

    public static final int abc_searchview_description_search = 2131492889;

    public static final int abc_searchview_description_submit = 2131492890;

    public static final int abc_searchview_description_voice = 2131492891;

    public static final int abc_shareactionprovider_share_with = 2131492892;

    public static final int abc_shareactionprovider_share_with_application = 2131492893;

    public static final int abc_toolbar_collapse_description = 2131492894;

    /**
     * The unbroken run ends here: this value is 9 above the previous one, while copy, the next, is
     * only 1 above it.
     */
    public static final int common_google_play_services_unknown_issue = 2131492903;

    public static final int copy = 2131492904;

    public static final int expand_button_title = 2131492909;

    public static final int information = 2131492919;

    public static final int native_video_replay = 2131492923;

    public static final int nend_full_board_ad_action_button_text = 2131492924;

    /**
     * This value directly follows nend_full_board_ad_action_button, and native_video_replay is one
     * below that.
     */
    public static final int not_set = 2131492925;

    public static final int preference_copied = 2131492934;

    public static final int search_menu_title = 2131492943;

    public static final int status_bar_notification_info_overflow = 2131492946;

    public static final int summary_collapsed_preference_list = 2131492948;

    /**
     * The off and on entries are adjacent values, off first, like abc_capital_off and
     * abc_capital_on above.
     */
    public static final int v7_preference_off = 2131492951;

    public static final int v7_preference_on = 2131492952;
}
