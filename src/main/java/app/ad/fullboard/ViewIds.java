/*
 * Holds int constants, one per name, and no code. Every value is a compile-time constant, so
 * classes compiled against this one carry the literal numbers and see a change only after they are
 * recompiled. The values are all distinct and rise strictly down the list. The list is sorted by
 * character code, and every value lies below every value in StringIds, so an id from one class
 * never equals one from the other.
 */
package app.ad.fullboard;

public final class ViewIds {

    /**
     * Capitalised names come first because uppercase letters sort before lowercase ones, so this
     * holds the smallest value. The next value, NO_DEBUG, skips two numbers.
     */
    public static final int CardViewFrame = 2131165186;

    public static final int NO_DEBUG = 2131165189;

    public static final int NendAdFullBoardPortraitCardConstraint = 2131165190;

    public static final int SHOW_ALL = 2131165192;

    public static final int SHOW_PATH = 2131165193;

    public static final int SHOW_PROGRESS = 2131165194;

    public static final int accelerate = 2131165196;

    public static final int accessibility_action_clickable_span = 2131165197;

    /**
     * The accessibility_custom_action values run consecutively from 2131165198 to 2131165229 in
     * text order of the names, not in order of the suffix. For example, _10 is 2 above _0 and _2
     * is 12 above it, so adding the suffix to _0 does not give the id.
     */
    public static final int accessibility_custom_action_0 = 2131165198;

    public static final int accessibility_custom_action_1 = 2131165199;

    public static final int accessibility_custom_action_10 = 2131165200;

    public static final int accessibility_custom_action_11 = 2131165201;

    public static final int accessibility_custom_action_12 = 2131165202;

    public static final int accessibility_custom_action_13 = 2131165203;

    public static final int accessibility_custom_action_14 = 2131165204;

    public static final int accessibility_custom_action_15 = 2131165205;

    public static final int accessibility_custom_action_16 = 2131165206;

    public static final int accessibility_custom_action_17 = 2131165207;

    public static final int accessibility_custom_action_18 = 2131165208;

    public static final int accessibility_custom_action_19 = 2131165209;

    public static final int accessibility_custom_action_2 = 2131165210;

    public static final int accessibility_custom_action_20 = 2131165211;

    public static final int accessibility_custom_action_21 = 2131165212;

    public static final int accessibility_custom_action_22 = 2131165213;

    public static final int accessibility_custom_action_23 = 2131165214;

    public static final int accessibility_custom_action_24 = 2131165215;

    public static final int accessibility_custom_action_25 = 2131165216;

    public static final int accessibility_custom_action_26 = 2131165217;

    public static final int accessibility_custom_action_27 = 2131165218;

    public static final int accessibility_custom_action_28 = 2131165219;

    public static final int accessibility_custom_action_29 = 2131165220;

    public static final int accessibility_custom_action_3 = 2131165221;

    public static final int accessibility_custom_action_30 = 2131165222;

    public static final int accessibility_custom_action_31 = 2131165223;

    public static final int accessibility_custom_action_4 = 2131165224;

    public static final int accessibility_custom_action_5 = 2131165225;

    public static final int accessibility_custom_action_6 = 2131165226;

    public static final int accessibility_custom_action_7 = 2131165227;

    public static final int accessibility_custom_action_8 = 2131165228;

    public static final int accessibility_custom_action_9 = 2131165229;

    /**
     * From action_bar through aligned, the values are consecutive, 2131165231 to 2131165252, so
     * neighbouring names differ by exactly one.
     */
    public static final int action_bar = 2131165231;

    public static final int action_bar_activity_content = 2131165232;

    public static final int action_bar_container = 2131165233;

    public static final int action_bar_root = 2131165234;

    public static final int action_bar_spinner = 2131165235;

    public static final int action_bar_subtitle = 2131165236;

    public static final int action_bar_title = 2131165237;

    public static final int action_container = 2131165238;

    public static final int action_context_bar = 2131165239;

    public static final int action_divider = 2131165240;

    public static final int action_image = 2131165241;

    public static final int action_menu_divider = 2131165242;

    public static final int action_menu_presenter = 2131165243;

    public static final int action_mode_bar = 2131165244;

    public static final int action_mode_bar_stub = 2131165245;

    public static final int action_mode_close_button = 2131165246;

    public static final int action_text = 2131165247;

    public static final int actions = 2131165248;

    public static final int activity_chooser_view_content = 2131165249;

    public static final int add = 2131165250;

    public static final int alertTitle = 2131165251;

    public static final int aligned = 2131165252;

    public static final int animateToEnd = 2131165255;

    public static final int animateToStart = 2131165256;

    public static final int asConfigured = 2131165257;

    public static final int async = 2131165258;

    public static final int autoComplete = 2131165259;

    public static final int autoCompleteToEnd = 2131165260;

    public static final int autoCompleteToStart = 2131165261;

    public static final int baseline = 2131165263;

    public static final int blocking = 2131165266;

    public static final int bottom = 2131165267;

    public static final int bounce = 2131165268;

    /**
     * This value is 10 above bounce, which ties with the gap before visible as the widest in the
     * list.
     */
    public static final int buttonPanel = 2131165278;

    public static final int center = 2131165281;

    public static final int chain = 2131165284;

    public static final int checkbox = 2131165286;

    public static final int checked = 2131165287;

    public static final int chronometer = 2131165288;

    public static final int content = 2131165293;

    public static final int contentPanel = 2131165294;

    public static final int cos = 2131165295;

    public static final int custom = 2131165296;

    public static final int customPanel = 2131165297;

    public static final int decelerate = 2131165298;

    public static final int decelerateAndComplete = 2131165299;

    public static final int decor_content_parent = 2131165300;

    public static final int default_activity_button = 2131165301;

    public static final int deltaRelative = 2131165302;

    public static final int description_media_view_button_cta = 2131165303;

    public static final int description_media_view_button_replay = 2131165304;

    public static final int dialog_button = 2131165305;

    public static final int dimension_ratio_media_view_replay_cta_port = 2131165306;

    /**
     * The six drag entries are consecutive, 2131165312 to 2131165317, after a gap of six from
     * dimension_ratio_media_view_replay_cta_port.
     */
    public static final int dragDown = 2131165312;

    public static final int dragEnd = 2131165313;

    public static final int dragLeft = 2131165314;

    public static final int dragRight = 2131165315;

    public static final int dragStart = 2131165316;

    public static final int dragUp = 2131165317;

    public static final int easeIn = 2131165318;

    public static final int easeInOut = 2131165319;

    public static final int easeOut = 2131165320;

    public static final int edit_query = 2131165321;

    public static final int end = 2131165322;

    public static final int end_card_actions_area = 2131165323;

    public static final int expand_activities_button = 2131165325;

    public static final int expanded_menu = 2131165326;

    public static final int flip = 2131165330;

    public static final int forever = 2131165331;

    public static final int fragment_container_view_tag = 2131165332;

    public static final int gone = 2131165333;

    public static final int group_divider = 2131165336;

    /**
     * The guide_ entries form one unbroken run of seventeen values, 2131165338 to 2131165354.
     */
    public static final int guide_CardViewFrame_bottom = 2131165338;

    public static final int guide_CardViewFrame_top = 2131165339;

    public static final int guide_height_nend_full_board_ad_image = 2131165340;

    public static final int guide_left_native_video_fullscreen_card_cta = 2131165341;

    public static final int guide_logo_and_promo_bottom = 2131165342;

    public static final int guide_logo_and_promo_left = 2131165343;

    public static final int guide_logo_and_promo_top = 2131165344;

    public static final int guide_marginTop_4percent = 2131165345;

    public static final int guide_media_view_replay_area_bottom = 2131165346;

    public static final int guide_media_view_replay_area_center_left = 2131165347;

    public static final int guide_media_view_replay_area_center_right = 2131165348;

    public static final int guide_media_view_replay_area_left = 2131165349;

    public static final int guide_media_view_replay_area_right = 2131165350;

    public static final int guide_media_view_replay_area_top = 2131165351;

    public static final int guide_nend_full_board_ad_action_button_bottom = 2131165352;

    public static final int guide_nend_full_board_ad_content_bottom = 2131165353;

    public static final int guide_right_native_video_fullscreen_card_cta = 2131165354;

    public static final int home = 2131165356;

    public static final int honorRequest = 2131165358;

    public static final int horizontal = 2131165359;

    public static final int icon = 2131165360;

    public static final int icon_frame = 2131165361;

    public static final int icon_group = 2131165362;

    public static final int ignore = 2131165364;

    public static final int ignoreRequest = 2131165365;

    public static final int image = 2131165366;

    public static final int info = 2131165369;

    public static final int invisible = 2131165370;

    public static final int italic = 2131165371;

    public static final int item_touch_helper_previous_elevation = 2131165372;

    public static final int jumpToEnd = 2131165373;

    public static final int jumpToStart = 2131165374;

    public static final int layout = 2131165375;

    public static final int left = 2131165376;

    public static final int line1 = 2131165377;

    public static final int line3 = 2131165378;

    public static final int linear = 2131165379;

    public static final int listMode = 2131165380;

    public static final int list_item = 2131165382;

    /**
     * From media_view_button_cta through multiply, eleven values run without a gap, 2131165385 to
     * 2131165395; native_media_row_action_area then comes six higher.
     */
    public static final int media_view_button_cta = 2131165385;

    public static final int media_view_button_replay = 2131165386;

    public static final int media_view_replay_cta_land = 2131165387;

    public static final int media_view_replay_cta_port = 2131165388;

    public static final int message = 2131165389;

    public static final int middle = 2131165390;

    public static final int motion_base = 2131165391;

    public static final int mraid_actions_area = 2131165392;

    public static final int mraid_video_close = 2131165393;

    public static final int mraid_video_player = 2131165394;

    public static final int multiply = 2131165395;

    public static final int native_media_row_action_area = 2131165401;

    public static final int native_media_row_replay_area = 2131165402;

    public static final int native_media_row_videoview = 2131165403;

    /**
     * From native_video_fullscreen_action_area through native_video_fullscreen_videoview the
     * values are consecutive. The five star entries inside that run are one apart, star001 at
     * 2131165414 to star005 at 2131165418.
     */
    public static final int native_video_fullscreen_action_area = 2131165404;

    public static final int native_video_fullscreen_action_cta = 2131165405;

    public static final int native_video_fullscreen_action_optout = 2131165406;

    public static final int native_video_fullscreen_action_toggle_volume = 2131165407;

    public static final int native_video_fullscreen_card = 2131165408;

    public static final int native_video_fullscreen_card_advertiser = 2131165409;

    public static final int native_video_fullscreen_card_cta = 2131165410;

    public static final int native_video_fullscreen_card_description = 2131165411;

    public static final int native_video_fullscreen_card_image = 2131165412;

    public static final int native_video_fullscreen_card_rating_count = 2131165413;

    public static final int native_video_fullscreen_card_star001 = 2131165414;

    public static final int native_video_fullscreen_card_star002 = 2131165415;

    public static final int native_video_fullscreen_card_star003 = 2131165416;

    public static final int native_video_fullscreen_card_star004 = 2131165417;

    public static final int native_video_fullscreen_card_star005 = 2131165418;

    public static final int native_video_fullscreen_card_title = 2131165419;

    public static final int native_video_fullscreen_close = 2131165420;

    public static final int native_video_fullscreen_replay_area = 2131165421;

    public static final int native_video_fullscreen_videoview = 2131165422;

    /**
     * This follows native_video_fullscreen_videoview directly. The ten nend_full_board_ad_ entries
     * continue the run up to 2131165432, and the next value, none, is 2 higher.
     */
    public static final int nend_full_board_ad_action_button = 2131165423;

    public static final int nend_full_board_ad_card = 2131165424;

    public static final int nend_full_board_ad_close_button = 2131165425;

    public static final int nend_full_board_ad_content = 2131165426;

    public static final int nend_full_board_ad_image = 2131165427;

    public static final int nend_full_board_ad_information_button = 2131165428;

    public static final int nend_full_board_ad_information_margin_spacer = 2131165429;

    public static final int nend_full_board_ad_logo = 2131165430;

    public static final int nend_full_board_ad_margin_spacer = 2131165431;

    public static final int nend_full_board_ad_promotion = 2131165432;

    public static final int none = 2131165434;

    public static final int normal = 2131165435;

    public static final int notification_background = 2131165436;

    public static final int notification_main_column = 2131165437;

    public static final int notification_main_column_container = 2131165438;

    /**
     * The off and on entries are adjacent values, off first, as with v7_preference_off and
     * v7_preference_on in StringIds.
     */
    public static final int off = 2131165439;

    public static final int on = 2131165440;

    public static final int packed = 2131165441;

    public static final int parent = 2131165442;

    public static final int parentPanel = 2131165443;

    public static final int parentRelative = 2131165444;

    public static final int path = 2131165445;

    public static final int pathRelative = 2131165446;

    public static final int percent = 2131165447;

    public static final int player_of_video_ad = 2131165448;

    public static final int position = 2131165449;

    public static final int postLayout = 2131165450;

    public static final int progress_circular = 2131165452;

    public static final int progress_horizontal = 2131165453;

    public static final int radio = 2131165454;

    public static final int rectangle_media_view_replay_cta_land = 2131165456;

    public static final int rectangle_media_view_replay_cta_port = 2131165457;

    public static final int rectangles = 2131165458;

    public static final int recycler_view = 2131165459;

    public static final int reverseSawtooth = 2131165460;

    public static final int right = 2131165461;

    public static final int right_icon = 2131165462;

    public static final int right_side = 2131165463;

    public static final int root_activity_mraid = 2131165464;

    public static final int root_activity_video_ad = 2131165465;

    public static final int sawtooth = 2131165466;

    public static final int screen = 2131165467;

    public static final int scrollIndicatorDown = 2131165468;

    public static final int scrollIndicatorUp = 2131165469;

    public static final int scrollView = 2131165470;

    /**
     * From search_badge through seekbar_value the values are consecutive, 2131165471 to
     * 2131165482.
     */
    public static final int search_badge = 2131165471;

    public static final int search_bar = 2131165472;

    public static final int search_button = 2131165473;

    public static final int search_close_btn = 2131165474;

    public static final int search_edit_frame = 2131165475;

    public static final int search_go_btn = 2131165476;

    public static final int search_mag_icon = 2131165477;

    public static final int search_plate = 2131165478;

    public static final int search_src_text = 2131165479;

    public static final int search_voice_btn = 2131165480;

    public static final int seekbar = 2131165481;

    public static final int seekbar_value = 2131165482;

    public static final int select_dialog_listview = 2131165483;

    public static final int shortcut = 2131165484;

    public static final int sin = 2131165488;

    public static final int space_rectangle_media_view_replay_cta = 2131165489;

    public static final int spacer = 2131165490;

    public static final int spinner = 2131165491;

    public static final int spline = 2131165492;

    public static final int split_action_bar = 2131165493;

    public static final int spread = 2131165494;

    public static final int spread_inside = 2131165495;

    public static final int square = 2131165496;

    public static final int src_atop = 2131165497;

    public static final int src_in = 2131165498;

    public static final int src_over = 2131165499;

    public static final int standard = 2131165500;

    public static final int start = 2131165501;

    public static final int startHorizontal = 2131165502;

    public static final int startVertical = 2131165503;

    public static final int staticLayout = 2131165504;

    public static final int staticPostLayout = 2131165505;

    public static final int stop = 2131165507;

    public static final int submenuarrow = 2131165508;

    public static final int submit_area = 2131165509;

    public static final int switchWidget = 2131165510;

    public static final int tabMode = 2131165511;

    /**
     * The eight tag_ entries are consecutive, 2131165512 to 2131165519.
     */
    public static final int tag_accessibility_actions = 2131165512;

    public static final int tag_accessibility_clickable_spans = 2131165513;

    public static final int tag_accessibility_heading = 2131165514;

    public static final int tag_accessibility_pane_title = 2131165515;

    public static final int tag_screen_reader_focusable = 2131165516;

    public static final int tag_transition_group = 2131165517;

    public static final int tag_unhandled_key_event_manager = 2131165518;

    public static final int tag_unhandled_key_listeners = 2131165519;

    public static final int text = 2131165520;

    public static final int text2 = 2131165521;

    public static final int textSpacerNoButtons = 2131165522;

    public static final int textSpacerNoTitle = 2131165523;

    public static final int time = 2131165524;

    public static final int title = 2131165525;

    public static final int titleDividerNoCustom = 2131165526;

    public static final int title_template = 2131165528;

    public static final int top = 2131165530;

    public static final int topPanel = 2131165531;

    public static final int triangle = 2131165534;

    public static final int unchecked = 2131165535;

    public static final int uniform = 2131165536;

    public static final int up = 2131165538;

    public static final int vertical = 2131165540;

    public static final int video_ad_basic_action_close = 2131165541;

    public static final int video_ad_basic_action_optout = 2131165542;

    /**
     * This is 10 above video_ad_basic_action_optout, which ties with the gap before buttonPanel as
     * the widest in the list.
     */
    public static final int visible = 2131165552;

    public static final int visible_removing_fragment_view_tag = 2131165553;

    public static final int wrap = 2131165558;

    /**
     * This is the largest value in the class and the last in both name and number order.
     */
    public static final int wrap_content = 2131165559;
}
