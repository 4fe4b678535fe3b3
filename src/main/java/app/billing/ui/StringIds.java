/*
 * Table of named int constants for other code to look up. Each field is static final with a
 * literal value, so it is a compile-time constant: the compiler copies the number into every class
 * that reads it, and those classes must be recompiled when a value here changes. Such constants
 * can also serve as switch case labels. Every value in the class is distinct.
 */
package app.billing.ui;

/**
 * No constructor is declared, so Java supplies a public no-argument one; all members are static,
 * so reading them needs no instance.
 */
public final class StringIds {
    /**
     * From here through default_notification_channel_name the values rise by one per line, from
     * 2131492868 to 2131492907.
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
    public static final int achievements_exception = 2131492895;
    public static final int app_id = 2131492896;
    public static final int app_name = 2131492897;
    public static final int applovin_instructions_dialog_title = 2131492898;
    public static final int applovin_list_item_image_description = 2131492899;
    public static final int banner_ad_unit_id = 2131492900;
    public static final int banner_ad_unit_id_tab = 2131492901;
    public static final int btn_sign_in = 2131492902;
    public static final int common_google_play_services_unknown_issue = 2131492903;
    public static final int copy = 2131492904;
    public static final int criteo_zone_id = 2131492905;
    public static final int default_notification_channel_id = 2131492906;
    public static final int default_notification_channel_name = 2131492907;
    /**
     * The sequence skips here: no constant in this class holds 2131492908, and further down none
     * holds 2131492911 or 2131492913 to 2131492917.
     */
    public static final int expand_button_title = 2131492909;
    public static final int fcm_fallback_notification_channel_label = 2131492910;
    public static final int game_view_content_description = 2131492912;
    /**
     * hello through preference_copied run without gaps, from 2131492918 to 2131492934.
     */
    public static final int hello = 2131492918;
    public static final int information = 2131492919;
    public static final int interstitial_ad_unit_id = 2131492920;
    public static final int leaderboards_exception = 2131492921;
    public static final int msg_sign_in = 2131492922;
    public static final int native_video_replay = 2131492923;
    public static final int nend_full_board_ad_action_button_text = 2131492924;
    public static final int not_set = 2131492925;
    public static final int offline_notification_text = 2131492926;
    public static final int offline_notification_title = 2131492927;
    public static final int offline_opt_in_confirm = 2131492928;
    public static final int offline_opt_in_confirmation = 2131492929;
    public static final int offline_opt_in_decline = 2131492930;
    public static final int offline_opt_in_message = 2131492931;
    public static final int offline_opt_in_title = 2131492932;
    public static final int players_exception = 2131492933;
    public static final int preference_copied = 2131492934;
    /**
     * 2131492935 is also absent; from s1 the values run without gaps to v7_preference_on at
     * 2131492952.
     */
    public static final int s1 = 2131492936;
    public static final int s2 = 2131492937;
    public static final int s3 = 2131492938;
    public static final int s4 = 2131492939;
    public static final int s5 = 2131492940;
    public static final int s6 = 2131492941;
    public static final int s7 = 2131492942;
    public static final int search_menu_title = 2131492943;
    public static final int signed_out_greeting = 2131492944;
    public static final int signin_other_error = 2131492945;
    public static final int status_bar_notification_info_overflow = 2131492946;
    public static final int status_exception_error = 2131492947;
    public static final int summary_collapsed_preference_list = 2131492948;
    public static final int unb_ads_url = 2131492949;
    public static final int unb_app_url = 2131492950;
    public static final int v7_preference_off = 2131492951;
    public static final int v7_preference_on = 2131492952;
    /**
     * These four are declared last yet hold the lowest values, 2131492864 to 2131492867, just
     * below abc_action_bar_home_description, so field order in this class does not follow value
     * order.
     */
    public static final int Language = 2131492864;
    public static final int STR_CLOSE = 2131492865;
    public static final int STR_REREGIST_EXPLAIN = 2131492866;
    public static final int STR_SETUP_ERROR = 2131492867;
}
