/*
 * Defines int constants, one per id name, all between 0x7f07002e and 0x7f070177. Every Drawables
 * value lies between 0x7f06000a and 0x7f0600a2, so no number here equals one there, and a value
 * alone shows which of the two classes it came from. Like those, these are compile-time constants
 * copied into referencing classes when they are compiled.
 */
package app.ads;

/**
 * Entries are listed in rising value order with no duplicates. Many values in between are skipped,
 * so ids cannot be reached from one another by arithmetic.
 */
public final class Ids
{
	/**
	 * The action_ group starting here runs without a break from 0x7f07002e through actions,
	 * activity_chooser_view_content, add and alertTitle at 0x7f070043.
	 */
	public static final int action0=0x7f07002e;
	public static final int action_bar=0x7f07002f;
	public static final int action_bar_activity_content=0x7f070030;
	public static final int action_bar_container=0x7f070031;
	public static final int action_bar_root=0x7f070032;
	public static final int action_bar_spinner=0x7f070033;
	public static final int action_bar_subtitle=0x7f070034;
	public static final int action_bar_title=0x7f070035;
	public static final int action_container=0x7f070036;
	public static final int action_context_bar=0x7f070037;
	public static final int action_divider=0x7f070038;
	public static final int action_image=0x7f070039;
	public static final int action_menu_divider=0x7f07003a;
	public static final int action_menu_presenter=0x7f07003b;
	public static final int action_mode_bar=0x7f07003c;
	public static final int action_mode_bar_stub=0x7f07003d;
	public static final int action_mode_close_button=0x7f07003e;
	public static final int action_text=0x7f07003f;
	public static final int actions=0x7f070040;
	public static final int activity_chooser_view_content=0x7f070041;
	public static final int add=0x7f070042;
	public static final int alertTitle=0x7f070043;
	public static final int async=0x7f07004a;
	public static final int blocking=0x7f070052;
	public static final int bottom=0x7f070053;
	/**
	 * btn01, btnClose, btnNext and btnShowAll hold four consecutive values, 0x7f07005a to
	 * 0x7f07005d.
	 */
	public static final int btn01=0x7f07005a;
	public static final int btnClose=0x7f07005b;
	public static final int btnNext=0x7f07005c;
	public static final int btnShowAll=0x7f07005d;
	public static final int buttonPanel=0x7f07005e;
	public static final int cancel_action=0x7f070060;
	public static final int checkbox=0x7f070066;
	public static final int chronometer=0x7f070068;
	public static final int content=0x7f07006d;
	public static final int contentPanel=0x7f07006e;
	public static final int custom=0x7f070070;
	public static final int customPanel=0x7f070071;
	public static final int decor_content_parent=0x7f070074;
	public static final int default_activity_button=0x7f070075;
	public static final int edit_query=0x7f070089;
	public static final int end=0x7f07008a;
	public static final int end_padder=0x7f07008c;
	public static final int expand_activities_button=0x7f07008d;
	public static final int expanded_menu=0x7f07008e;
	public static final int forever=0x7f070093;
	public static final int group_divider=0x7f070098;
	public static final int headView=0x7f0700ab;
	public static final int home=0x7f0700ac;
	public static final int icon=0x7f0700b0;
	public static final int icon_frame=0x7f0700b1;
	public static final int icon_group=0x7f0700b2;
	public static final int image=0x7f0700b6;
	public static final int info=0x7f0700b9;
	public static final int italic=0x7f0700bb;
	public static final int item_touch_helper_previous_elevation=0x7f0700bc;
	public static final int left=0x7f0700c0;
	public static final int line1=0x7f0700c1;
	public static final int line3=0x7f0700c2;
	public static final int listMode=0x7f0700c4;
	public static final int list_item=0x7f0700c6;
	public static final int media_actions=0x7f0700c8;
	public static final int message=0x7f0700cd;
	public static final int multiply=0x7f0700d3;
	/**
	 * none and normal start at 0x7f0700fa, after a jump from multiply at 0x7f0700d3. The three
	 * notification_ entries that follow continue to 0x7f0700fe.
	 */
	public static final int none=0x7f0700fa;
	public static final int normal=0x7f0700fb;
	public static final int notification_background=0x7f0700fc;
	public static final int notification_main_column=0x7f0700fd;
	public static final int notification_main_column_container=0x7f0700fe;
	public static final int parentPanel=0x7f070103;
	public static final int progress_circular=0x7f07010c;
	public static final int progress_horizontal=0x7f07010d;
	public static final int radio=0x7f07010e;
	public static final int recycler_view=0x7f070113;
	public static final int right=0x7f070115;
	public static final int right_icon=0x7f070116;
	public static final int right_side=0x7f070117;
	public static final int screen=0x7f07011b;
	public static final int scrollIndicatorDown=0x7f07011c;
	public static final int scrollIndicatorUp=0x7f07011d;
	public static final int scrollView=0x7f07011e;
	/**
	 * The search_ entries fill 0x7f07011f to 0x7f070128 with no gaps, ten values for ten names in
	 * alphabetical order.
	 */
	public static final int search_badge=0x7f07011f;
	public static final int search_bar=0x7f070120;
	public static final int search_button=0x7f070121;
	public static final int search_close_btn=0x7f070122;
	public static final int search_edit_frame=0x7f070123;
	public static final int search_go_btn=0x7f070124;
	public static final int search_mag_icon=0x7f070125;
	public static final int search_plate=0x7f070126;
	public static final int search_src_text=0x7f070127;
	public static final int search_voice_btn=0x7f070128;
	public static final int seekbar=0x7f070129;
	public static final int seekbar_value=0x7f07012a;
	public static final int select_dialog_listview=0x7f07012b;
	public static final int shortcut=0x7f07012c;
	public static final int spacer=0x7f070132;
	public static final int spinner=0x7f070133;
	public static final int split_action_bar=0x7f070135;
	public static final int src_atop=0x7f070139;
	public static final int src_in=0x7f07013a;
	public static final int src_over=0x7f07013b;
	public static final int start=0x7f07013d;
	public static final int status_bar_latest_event_content=0x7f070142;
	public static final int submenuarrow=0x7f070144;
	public static final int submit_area=0x7f070145;
	public static final int switchWidget=0x7f070146;
	public static final int tabMode=0x7f070147;
	/**
	 * The three tag_ entries take consecutive values 0x7f07014d to 0x7f07014f, directly before
	 * text at 0x7f070150.
	 */
	public static final int tag_transition_group=0x7f07014d;
	public static final int tag_unhandled_key_event_manager=0x7f07014e;
	public static final int tag_unhandled_key_listeners=0x7f07014f;
	public static final int text=0x7f070150;
	public static final int text2=0x7f070151;
	public static final int textSpacerNoButtons=0x7f070152;
	public static final int textSpacerNoTitle=0x7f070153;
	public static final int time=0x7f070154;
	public static final int title=0x7f070155;
	public static final int titleDividerNoCustom=0x7f070156;
	public static final int title_template=0x7f070158;
	public static final int top=0x7f07015a;
	public static final int topPanel=0x7f07015b;
	public static final int uniform=0x7f070160;
	public static final int up=0x7f070162;
	/**
	 * view01 to view09 take consecutive values 0x7f070167 to 0x7f07016f. Within this run only,
	 * each step in the name's number adds one to the value.
	 */
	public static final int view01=0x7f070167;
	public static final int view02=0x7f070168;
	public static final int view03=0x7f070169;
	public static final int view04=0x7f07016a;
	public static final int view05=0x7f07016b;
	public static final int view06=0x7f07016c;
	public static final int view07=0x7f07016d;
	public static final int view08=0x7f07016e;
	public static final int view09=0x7f07016f;
	/**
	 * This is the highest value in the class, reached after a jump from view09 at 0x7f07016f.
	 */
	public static final int wrap_content=0x7f070177;  
}
