/*
 * Holds named int constants in four nested final classes, Ids, Layouts, Strings and Styles, so
 * callers write a qualified name such as ResourceIds.Layouts.header instead of a raw number. No
 * member has state or logic; each is a public static final int set from a literal, which Java
 * treats as a compile-time constant and copies into the classes that read it, so a changed value
 * reaches a caller only after that caller is recompiled.
 */
package com.solnorix.uranus.resources;

/**
 * Every value in the file is distinct: each nested class lists its constants in ascending value
 * order, and each class's range sits wholly below the next one's, so values from different groups
 * can share one switch without duplicate case labels.
 */
public final class ResourceIds {

    /**
     * Constants are ordered by name with upper-case names first, which also puts their values in
     * ascending order, from BOTTOM at 1292435457 to visible at 1292436304.
     */
    public static final class Ids {
        /**
         * BOTTOM, CENTER and TOP are separate constants from the lower-case bottom and top further
         * down; BOTTOM is 1292435457 while bottom is 1292435533, so a change in case silently
         * picks a different value rather than failing to compile.
         */
        public static final int BOTTOM = 1292435457;
        public static final int CENTER = 1292435458;
        public static final int TOP = 1292435464;
        public static final int action0 = 1292435499;
        public static final int action_container = 1292435507;
        public static final int action_divider = 1292435509;
        public static final int action_image = 1292435510;
        public static final int action_text = 1292435516;
        public static final int actions = 1292435517;
        public static final int async = 1292435523;
        public static final int blocking = 1292435532;
        public static final int bottom = 1292435533;
        public static final int bottom_divider = 1292435535;
        public static final int btn_all_qa = 1292435537;
        public static final int btn_done = 1292435538;
        public static final int cancel_action = 1292435554;
        public static final int chronometer = 1292435564;
        public static final int clearAuth = 1292435575;
        public static final int clearDialog = 1292435576;
        public static final int clearMyb = 1292435577;
        public static final int clearQuickTag = 1292435578;
        public static final int content = 1292435585;
        public static final int detail_btn = 1292435623;
        public static final int down = 1292435641;
        public static final int empt_data = 1292435645;
        public static final int empty_img = 1292435647;
        /**
         * empty_view also exists in Layouts with a different value (1292632138 there, 1292435648
         * here), so only the enclosing class name tells them apart; a static import of both
         * classes would make the bare name ambiguous.
         */
        public static final int empty_view = 1292435648;
        public static final int end = 1292435651;
        public static final int end_padder = 1292435652;
        public static final int et_host_data = 1292435656;
        public static final int fab_expand_menu_button = 1292435660;
        public static final int fab_label = 1292435661;
        public static final int firstInImg = 1292435666;
        public static final int foot_progress = 1292435685;
        public static final int foot_promt = 1292435686;
        public static final int forever = 1292435687;
        public static final int gone = 1292435697;
        public static final int gv_dev_select = 1292435712;
        public static final int gv_item_host_config = 1292435714;
        public static final int head_arrowImageView = 1292435765;
        public static final int head_contentLayout = 1292435766;
        public static final int head_progressBar = 1292435767;
        public static final int head_tipsTextView = 1292435768;
        public static final int hint_text = 1292435769;
        public static final int host_config_list = 1292435773;
        public static final int host_config_qa = 1292435774;
        public static final int host_config_type = 1292435775;
        public static final int icon = 1292435776;
        public static final int icon_group = 1292435777;
        public static final int id_dynamic_view_tag = 1292435778;
        public static final int info = 1292435787;
        public static final int invisible = 1292435788;
        public static final int italic = 1292435789;
        public static final int left = 1292435865;
        public static final int left_btn_container = 1292435868;
        public static final int left_view = 1292435870;
        public static final int line1 = 1292435871;
        public static final int line3 = 1292435872;
        public static final int listReloadBtn = 1292435874;
        public static final int list_view = 1292435876;
        public static final int load_error_img = 1292435930;
        public static final int load_error_tip = 1292435931;
        public static final int media_actions = 1292435944;
        public static final int message = 1292435946;
        public static final int middle_view = 1292435948;
        public static final int mini = 1292435950;
        public static final int none = 1292435956;
        public static final int normal = 1292435957;
        public static final int notification_background = 1292435958;
        public static final int notification_main_column = 1292435959;
        public static final int notification_main_column_container = 1292435960;
        public static final int right = 1292435988;
        public static final int right_btn_container = 1292435991;
        public static final int right_icon = 1292435992;
        public static final int right_side = 1292435993;
        public static final int right_view = 1292435995;
        public static final int start = 1292436054;
        public static final int status_bar_latest_event_content = 1292436055;
        /**
         * tag_transition_group, tag_unhandled_key_event_manager and tag_unhandled_key_listeners
         * take consecutive values, 1292436074 to 1292436076.
         */
        public static final int tag_transition_group = 1292436074;
        public static final int tag_unhandled_key_event_manager = 1292436075;
        public static final int tag_unhandled_key_listeners = 1292436076;
        public static final int text = 1292436078;
        public static final int text2 = 1292436079;
        public static final int time = 1292436088;
        public static final int tips = 1292436089;
        public static final int title = 1292436090;
        public static final int title_bar = 1292436092;
        public static final int title_container = 1292436093;
        public static final int toast_text = 1292436095;
        /**
         * Lower-case top, 1292436096, not TOP (1292435464) near the start of this class.
         */
        public static final int top = 1292436096;
        public static final int up = 1292436275;
        /**
         * visible holds the highest Ids value, still below the lowest Layouts value of 1292632107.
         */
        public static final int visible = 1292436304;
    }

    /**
     * Layouts runs from 1292632107 to 1292632292 and follows the same name and value ordering as
     * Ids.
     */
    public static final class Layouts {
        public static final int custom_progress_dialog = 1292632107;
        public static final int custom_toast = 1292632108;
        /**
         * Same name as Ids.empty_view but a different value; see the note there.
         */
        public static final int empty_view = 1292632138;
        public static final int full_toast_layout = 1292632141;
        public static final int header = 1292632186;
        public static final int item_host_config = 1292632197;
        public static final int list_empty_layout = 1292632215;
        public static final int list_error_view_layout = 1292632216;
        public static final int list_first_in_view_layout = 1292632217;
        public static final int listview_foot = 1292632218;
        public static final int listview_head = 1292632219;
        public static final int menu_animation_button = 1292632222;
        /**
         * The notification_ constants from here through notification_template_part_time take
         * consecutive values, 1292632226 to 1292632240, with no gap between them.
         */
        public static final int notification_action = 1292632226;
        public static final int notification_action_tombstone = 1292632227;
        public static final int notification_media_action = 1292632228;
        public static final int notification_media_cancel_action = 1292632229;
        public static final int notification_template_big_media = 1292632230;
        public static final int notification_template_big_media_custom = 1292632231;
        public static final int notification_template_big_media_narrow = 1292632232;
        public static final int notification_template_big_media_narrow_custom = 1292632233;
        public static final int notification_template_custom_big = 1292632234;
        public static final int notification_template_icon_group = 1292632235;
        public static final int notification_template_lines_media = 1292632236;
        public static final int notification_template_media = 1292632237;
        public static final int notification_template_media_custom = 1292632238;
        public static final int notification_template_part_chronometer = 1292632239;
        public static final int notification_template_part_time = 1292632240;
        public static final int uranus_activity_config_host = 1292632254;
        public static final int uranus_activity_list = 1292632255;
        public static final int wlqq_widget_base_title_bar = 1292632291;
        public static final int wlqq_widget_network_hint = 1292632292;
    }

    /**
     * Strings spans 1292828711 to 1292829085, above every Layouts value and below every Styles
     * value.
     */
    public static final class Strings {
        public static final int action_settings = 1292828711;
        public static final int app_name = 1292828714;
        public static final int back = 1292828716;
        public static final int config_host_title = 1292828731;
        public static final int empty_data_tip = 1292828753;
        /**
         * The err_ constants sit next to each other by name but their values are not consecutive
         * (1292828756, 757, 758, 760, 762, 764), so code cannot step from one to the next by
         * adding one.
         */
        public static final int err_cannot_connect_server = 1292828756;
        public static final int err_cannot_connect_server_dns_error = 1292828757;
        public static final int err_connect_server_timeout_error = 1292828758;
        public static final int err_internal_error = 1292828760;
        public static final int err_server_internal_error = 1292828762;
        public static final int err_unknown_error = 1292828764;
        public static final int final_update_time = 1292828769;
        public static final int last_update = 1292828975;
        public static final int list_load_error = 1292828976;
        public static final int list_reload_refresh = 1292828977;
        public static final int listview_foot_loading = 1292828978;
        public static final int listview_loading = 1292828979;
        public static final int loading_data = 1292828982;
        /**
         * msg_loading is a separate constant from loading_data and listview_loading above, each
         * with its own value.
         */
        public static final int msg_loading = 1292829000;
        public static final int msg_wait_tips = 1292829001;
        public static final int no_more_data = 1292829009;
        public static final int no_network_tip = 1292829010;
        public static final int pull_to_refresh = 1292829042;
        public static final int refreshing = 1292829049;
        public static final int release_to_refresh = 1292829052;
        public static final int status_bar_notification_info_overflow = 1292829065;
        public static final int view_detail = 1292829085;
    }

    /**
     * Styles starts at 1292894217 and holds the highest values in the file.
     */
    public static final class Styles {
        public static final int AppBaseTheme = 1292894217;
        public static final int AppTheme = 1292894218;
        public static final int BaseTitleBarStyle = 1292894408;
        public static final int BaseTitleBarStyle_DefaultStyle = 1292894409;
        /**
         * CustomProgressBarStyleLarge, Styles.progress_dialog and Layouts.custom_progress_dialog
         * are three different values despite their similar names.
         */
        public static final int CustomProgressBarStyleLarge = 1292894424;
        public static final int HorizontalDividerView = 1292894465;
        /**
         * The TextAppearance_Compat_Notification constants take consecutive values, 1292894561
         * through 1292894570, in name order.
         */
        public static final int TextAppearance_Compat_Notification = 1292894561;
        public static final int TextAppearance_Compat_Notification_Info = 1292894562;
        public static final int TextAppearance_Compat_Notification_Info_Media = 1292894563;
        public static final int TextAppearance_Compat_Notification_Line2 = 1292894564;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 1292894565;
        public static final int TextAppearance_Compat_Notification_Media = 1292894566;
        public static final int TextAppearance_Compat_Notification_Time = 1292894567;
        public static final int TextAppearance_Compat_Notification_Time_Media = 1292894568;
        public static final int TextAppearance_Compat_Notification_Title = 1292894569;
        public static final int TextAppearance_Compat_Notification_Title_Media = 1292894570;
        /**
         * ToastContent through ToastTitle are consecutive, 1292894664 to 1292894667;
         * Layouts.custom_toast, Layouts.full_toast_layout and Ids.toast_text are separate values
         * in other groups.
         */
        public static final int ToastContent = 1292894664;
        public static final int ToastLayout = 1292894665;
        public static final int ToastTips = 1292894666;
        public static final int ToastTitle = 1292894667;
        public static final int Widget_Compat_NotificationActionContainer = 1292894742;
        public static final int Widget_Compat_NotificationActionText = 1292894743;
        public static final int Widget_Support_CoordinatorLayout = 1292894790;
        /**
         * The lower-case names listview_style, menu_labels_style and progress_dialog come after
         * every capitalized one, matching the upper-case-first ordering, and so take the largest
         * values.
         */
        public static final int listview_style = 1292894792;
        public static final int menu_labels_style = 1292894793;
        /**
         * progress_dialog, 1292894794, is the highest value in the file.
         */
        public static final int progress_dialog = 1292894794;
    }
}
