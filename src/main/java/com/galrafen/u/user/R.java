package com.galrafen.u.user;

public final class R {
    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 0x7f050000;
        public static final int com_mixpanel_android_fade_out = 0x7f050001;
        public static final int com_mixpanel_android_slide_down = 0x7f050002;
        public static final int shake = 0x7f050003;
        public static final int slide_in_left = 0x7f050004;
        public static final int slide_out_left = 0x7f050005;
    }

    public static final class array {
        public static final int country_codes = 0x7f0b0000;
        public static final int pick_picture = 0x7f0b0001;
    }

    public static final class attr {
        public static final int ambientEnabled = 0x7f010038;
        public static final int auxiliary_view_position = 0x7f01004d;
        public static final int border_color = 0x7f01003d;
        public static final int border_width = 0x7f01003c;
        public static final int buttonSize = 0x7f010040;
        public static final int cameraBearing = 0x7f010029;
        public static final int cameraTargetLat = 0x7f01002a;
        public static final int cameraTargetLng = 0x7f01002b;
        public static final int cameraTilt = 0x7f01002c;
        public static final int cameraZoom = 0x7f01002d;
        public static final int centered = 0x7f010000;
        public static final int circleCrop = 0x7f010027;
        public static final int colorScheme = 0x7f010041;
        public static final int confirm_logout = 0x7f01004f;
        public static final int corner_radius = 0x7f01003b;
        public static final int cropImageStyle = 0x7f010001;
        public static final int done_button_background = 0x7f010059;
        public static final int done_button_text = 0x7f010057;
        public static final int extra_fields = 0x7f010054;
        public static final int fetch_user_info = 0x7f010050;
        public static final int fillColor = 0x7f01000b;
        public static final int foreground_color = 0x7f01004a;
        public static final int highlightColor = 0x7f010012;
        public static final int hlv_absHListViewStyle = 0x7f010002;
        public static final int hlv_childDivider = 0x7f010018;
        public static final int hlv_childIndicator = 0x7f01001a;
        public static final int hlv_childIndicatorGravity = 0x7f010017;
        public static final int hlv_childIndicatorPaddingLeft = 0x7f01001d;
        public static final int hlv_childIndicatorPaddingTop = 0x7f01001e;
        public static final int hlv_dividerWidth = 0x7f01001f;
        public static final int hlv_expandableListViewStyle = 0x7f010003;
        public static final int hlv_footerDividersEnabled = 0x7f010021;
        public static final int hlv_groupIndicator = 0x7f010019;
        public static final int hlv_headerDividersEnabled = 0x7f010020;
        public static final int hlv_indicatorGravity = 0x7f010016;
        public static final int hlv_indicatorPaddingLeft = 0x7f01001b;
        public static final int hlv_indicatorPaddingTop = 0x7f01001c;
        public static final int hlv_listPreferredItemWidth = 0x7f010004;
        public static final int hlv_listViewStyle = 0x7f010005;
        public static final int hlv_measureWithChild = 0x7f010024;
        public static final int hlv_overScrollFooter = 0x7f010023;
        public static final int hlv_overScrollHeader = 0x7f010022;
        public static final int hlv_stackFromRight = 0x7f010009;
        public static final int hlv_transcriptMode = 0x7f01000a;
        public static final int horizontal_alignment = 0x7f01004e;
        public static final int imageAspectRatio = 0x7f010026;
        public static final int imageAspectRatioAdjust = 0x7f010025;
        public static final int is_cropped = 0x7f01005f;
        public static final int is_oval = 0x7f01003f;
        public static final int liteMode = 0x7f01002e;
        public static final int login_text = 0x7f010051;
        public static final int logout_text = 0x7f010052;
        public static final int mapType = 0x7f010028;
        public static final int mask_image = 0x7f010010;
        public static final int multi_select = 0x7f010049;
        public static final int nameVisibility = 0x7f01003a;
        public static final int noImageDrawable = 0x7f010011;
        public static final int object_id = 0x7f01004b;
        public static final int pageColor = 0x7f01000c;
        public static final int preset_size = 0x7f01005e;
        public static final int radius = 0x7f01000d;
        public static final int radius_in_meters = 0x7f01005a;
        public static final int results_limit = 0x7f01005b;
        public static final int round_background = 0x7f01003e;
        public static final int scopeUris = 0x7f010042;
        public static final int search_text = 0x7f01005c;
        public static final int selectedColor = 0x7f010006;
        public static final int showCircle = 0x7f010014;
        public static final int showHandles = 0x7f010015;
        public static final int showThirds = 0x7f010013;
        public static final int show_pictures = 0x7f010053;
        public static final int show_search_box = 0x7f01005d;
        public static final int show_title_bar = 0x7f010055;
        public static final int snap = 0x7f01000e;
        public static final int strokeColor = 0x7f01000f;
        public static final int strokeWidth = 0x7f010007;
        public static final int style = 0x7f01004c;
        public static final int timerVisibility = 0x7f010039;
        public static final int title_bar_background = 0x7f010058;
        public static final int title_text = 0x7f010056;
        public static final int uiCompass = 0x7f01002f;
        public static final int uiMapToolbar = 0x7f010037;
        public static final int uiRotateGestures = 0x7f010030;
        public static final int uiScrollGestures = 0x7f010031;
        public static final int uiTiltGestures = 0x7f010032;
        public static final int uiZoomControls = 0x7f010033;
        public static final int uiZoomGestures = 0x7f010034;
        public static final int unselectedColor = 0x7f010008;
        public static final int useViewLifecycle = 0x7f010035;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010043;
        public static final int vpiIconPageIndicatorStyle = 0x7f010044;
        public static final int vpiLinePageIndicatorStyle = 0x7f010045;
        public static final int vpiTabPageIndicatorStyle = 0x7f010047;
        public static final int vpiTitlePageIndicatorStyle = 0x7f010046;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f010048;
        public static final int zOrderOnTop = 0x7f010036;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f0c0000;
        public static final int default_circle_indicator_snap = 0x7f0c0001;
    }

    public static final class color {
        public static final int app_bg = 0x7f0a0001;
        public static final int app_bg_blue = 0x7f0a0002;
        public static final int app_bg_blue_alpha = 0x7f0a0003;
        public static final int app_blue_text_color = 0x7f0a0004;
        public static final int app_header_text = 0x7f0a0005;
        public static final int app_light_blue = 0x7f0a0006;
        public static final int app_list_divider = 0x7f0a0007;
        public static final int app_on_map_views = 0x7f0a0008;
        public static final int com_facebook_blue = 0x7f0a0009;
        public static final int com_facebook_likeboxcountview_border_color = 0x7f0a000a;
        public static final int com_facebook_likeboxcountview_text_color = 0x7f0a000b;
        public static final int com_facebook_likebutton_text_color = 0x7f0a000c;
        public static final int com_facebook_likeview_text_color = 0x7f0a000d;
        public static final int com_facebook_loginview_text_color = 0x7f0a000e;
        public static final int com_facebook_picker_search_bar_background = 0x7f0a000f;
        public static final int com_facebook_picker_search_bar_text = 0x7f0a0010;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f0a0011;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f0a0012;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f0a0013;
        public static final int com_mixpanel_android_selected = 0x7f0a0014;
        public static final int common_action_bar_splitter = 0x7f0a0015;
        public static final int common_google_signin_btn_text_dark = 0x7f0a0049;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0a0016;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0a0017;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0a0018;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0a0019;
        public static final int common_google_signin_btn_text_light = 0x7f0a004a;
        public static final int common_google_signin_btn_text_light_default = 0x7f0a001a;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0a001b;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0a001c;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0a001d;
        public static final int common_plus_signin_btn_text_dark = 0x7f0a004b;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0a001e;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0a001f;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0a0020;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0a0021;
        public static final int common_plus_signin_btn_text_light = 0x7f0a004c;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0a0022;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0a0023;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0a0024;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0a0025;
        public static final int contacts_search_contact_text = 0x7f0a004d;
        public static final int create_group_name_bg = 0x7f0a0026;
        public static final int crop__button_bar = 0x7f0a0027;
        public static final int crop__button_text = 0x7f0a0028;
        public static final int crop__selector_focused = 0x7f0a0029;
        public static final int crop__selector_pressed = 0x7f0a0000;
        public static final int default_circle_indicator_fill_color = 0x7f0a002a;
        public static final int default_circle_indicator_page_color = 0x7f0a002b;
        public static final int default_circle_indicator_stroke_color = 0x7f0a002c;
        public static final int intro_indicators_fill = 0x7f0a002d;
        public static final int intro_indicators_page = 0x7f0a002e;
        public static final int main_call_tools_grey = 0x7f0a002f;
        public static final int main_call_tools_red = 0x7f0a0030;
        public static final int main_ptt_player_bg = 0x7f0a0031;
        public static final int meeting_point_selector_item_bg = 0x7f0a0032;
        public static final int meeting_point_selector_item_selected_bg = 0x7f0a0033;
        public static final int participant_offline = 0x7f0a0034;
        public static final int participant_online = 0x7f0a0035;
        public static final int pending_sms_content = 0x7f0a0036;
        public static final int pending_sms_divider = 0x7f0a0037;
        public static final int pending_sms_envelope = 0x7f0a0038;
        public static final int place_autocomplete_prediction_primary_text = 0x7f0a0039;
        public static final int place_autocomplete_prediction_primary_text_highlight = 0x7f0a003a;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f0a003b;
        public static final int place_autocomplete_search_hint = 0x7f0a003c;
        public static final int place_autocomplete_search_text = 0x7f0a003d;
        public static final int place_autocomplete_separator = 0x7f0a003e;
        public static final int profile_pic_bg = 0x7f0a003f;
        public static final int vpi__background_holo_dark = 0x7f0a0040;
        public static final int vpi__background_holo_light = 0x7f0a0041;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0a0042;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0a0043;
        public static final int vpi__bright_foreground_holo_dark = 0x7f0a0044;
        public static final int vpi__bright_foreground_holo_light = 0x7f0a0045;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0a0046;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0a0047;
        public static final int whatsapp = 0x7f0a0048;
    }

    public static final class dimen {
        public static final int about_margin_between = 0x7f080008;
        public static final int about_margin_bottom = 0x7f080009;
        public static final int about_textSize = 0x7f08000a;
        public static final int activity_horizontal_margin = 0x7f080007;
        public static final int activity_vertical_margin = 0x7f08000b;
        public static final int answer_call_btn_textSize = 0x7f08000c;
        public static final int answer_call_btn_time_textSize = 0x7f08000d;
        public static final int answer_call_contact_img_padding = 0x7f08000e;
        public static final int answer_call_contact_img_size = 0x7f08000f;
        public static final int answer_call_horizontal_margin = 0x7f080002;
        public static final int answer_call_msg_textSize = 0x7f080010;
        public static final int app_header_action_textSize = 0x7f080011;
        public static final int app_header_horizontal_margin = 0x7f080012;
        public static final int app_header_textSize = 0x7f080013;
        public static final int call_view_height = 0x7f080014;
        public static final int com_facebook_likeboxcountview_border_radius = 0x7f080015;
        public static final int com_facebook_likeboxcountview_border_width = 0x7f080016;
        public static final int com_facebook_likeboxcountview_caret_height = 0x7f080017;
        public static final int com_facebook_likeboxcountview_caret_width = 0x7f080018;
        public static final int com_facebook_likeboxcountview_text_padding = 0x7f080019;
        public static final int com_facebook_likeboxcountview_text_size = 0x7f08001a;
        public static final int com_facebook_likebutton_compound_drawable_padding = 0x7f08001b;
        public static final int com_facebook_likebutton_padding_bottom = 0x7f08001c;
        public static final int com_facebook_likebutton_padding_left = 0x7f08001d;
        public static final int com_facebook_likebutton_padding_right = 0x7f08001e;
        public static final int com_facebook_likebutton_padding_top = 0x7f08001f;
        public static final int com_facebook_likebutton_text_size = 0x7f080020;
        public static final int com_facebook_likeview_edge_padding = 0x7f080021;
        public static final int com_facebook_likeview_internal_padding = 0x7f080022;
        public static final int com_facebook_likeview_text_size = 0x7f080023;
        public static final int com_facebook_loginview_compound_drawable_padding = 0x7f080024;
        public static final int com_facebook_loginview_padding_bottom = 0x7f080025;
        public static final int com_facebook_loginview_padding_left = 0x7f080026;
        public static final int com_facebook_loginview_padding_right = 0x7f080027;
        public static final int com_facebook_loginview_padding_top = 0x7f080028;
        public static final int com_facebook_loginview_text_size = 0x7f080029;
        public static final int com_facebook_picker_divider_width = 0x7f080000;
        public static final int com_facebook_picker_place_image_size = 0x7f08002a;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f08002b;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f08002c;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f08002d;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f08002e;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f08002f;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f080030;
        public static final int contact_btn_invite_TextSize = 0x7f080031;
        public static final int contact_btn_invite_padding = 0x7f080032;
        public static final int contact_btn_invite_width = 0x7f080033;
        public static final int contact_item_create_group_btn_padding = 0x7f080034;
        public static final int contact_item_create_group_btn_textSize = 0x7f080035;
        public static final int contact_item_create_group_textSize = 0x7f080036;
        public static final int contact_item_header_TextSize = 0x7f080037;
        public static final int contact_item_header_margin_horizontal = 0x7f080038;
        public static final int contact_item_header_margin_vertical = 0x7f080039;
        public static final int contact_item_imgPadding = 0x7f08003a;
        public static final int contact_item_imgSize = 0x7f08003b;
        public static final int contact_item_margin = 0x7f08003c;
        public static final int contact_item_padding = 0x7f08003d;
        public static final int contact_item_textSize = 0x7f08003e;
        public static final int contacts_btn_whatsapp_minWidth = 0x7f08003f;
        public static final int contacts_invite_phone_textSize = 0x7f080040;
        public static final int contacts_list_footer_height = 0x7f080041;
        public static final int contacts_search_box_height = 0x7f080003;
        public static final int contacts_search_divider_horizontal = 0x7f080042;
        public static final int contacts_search_divider_vertical = 0x7f080043;
        public static final int contacts_search_margin_horizontal = 0x7f080044;
        public static final int contacts_search_margin_vertical = 0x7f080045;
        public static final int contacts_search_textSize = 0x7f080046;
        public static final int create_group_name_bg_stroke_width = 0x7f080047;
        public static final int create_group_name_padding = 0x7f080048;
        public static final int create_group_name_textSize = 0x7f080049;
        public static final int crop__bar_height = 0x7f080001;
        public static final int default_circle_indicator_radius = 0x7f08004a;
        public static final int default_circle_indicator_stroke_width = 0x7f08004b;
        public static final int groups_item_name_textSize = 0x7f08004c;
        public static final int groups_item_names_textSize = 0x7f08004d;
        public static final int groups_item_padding_horizontal = 0x7f08004e;
        public static final int groups_item_padding_vertical = 0x7f08004f;
        public static final int groups_item_text_padding = 0x7f080050;
        public static final int intro_bullets_margin = 0x7f080051;
        public static final int intro_bullets_radius = 0x7f080052;
        public static final int intro_footer_arrow_padding = 0x7f080053;
        public static final int intro_footer_margin = 0x7f080054;
        public static final int intro_footer_textSize = 0x7f080055;
        public static final int intro_title_textSize = 0x7f080056;
        public static final int intro_tut_img_margin = 0x7f080057;
        public static final int main_call_tools_padding = 0x7f080058;
        public static final int main_call_tools_textSize = 0x7f080059;
        public static final int main_msg_count_textSize = 0x7f080004;
        public static final int main_msg_count_text_marginRight = 0x7f080005;
        public static final int main_msg_count_text_marginTop = 0x7f080006;
        public static final int map_marker_height = 0x7f08005a;
        public static final int map_marker_img_size = 0x7f08005b;
        public static final int map_marker_img_textSize = 0x7f08005c;
        public static final int map_marker_info_btn_textSize = 0x7f08005d;
        public static final int map_marker_info_maxWidth = 0x7f08005e;
        public static final int map_marker_info_padding = 0x7f08005f;
        public static final int map_marker_info_title_textSize = 0x7f080060;
        public static final int meeting_point_selector_address_textSize = 0x7f080061;
        public static final int meeting_point_selector_btn_padding = 0x7f080062;
        public static final int meeting_point_selector_km_textSize = 0x7f080063;
        public static final int meeting_point_selector_list_divider_height = 0x7f080064;
        public static final int meeting_point_selector_name_textSize = 0x7f080065;
        public static final int meeting_point_selector_padding = 0x7f080066;
        public static final int messages_btn_padding = 0x7f080067;
        public static final int messages_btn_textSize = 0x7f080068;
        public static final int messages_item_image_height = 0x7f080069;
        public static final int messages_item_image_progress_padding = 0x7f08006a;
        public static final int messages_item_margin = 0x7f08006b;
        public static final int messages_item_textSize = 0x7f08006c;
        public static final int messages_item_time_textSize = 0x7f08006d;
        public static final int pending_list_padding = 0x7f08006e;
        public static final int pending_sms_width = 0x7f08006f;
        public static final int pending_view_heads_spacing = 0x7f080070;
        public static final int pending_view_list_width = 0x7f080071;
        public static final int pending_view_min_moving_length = 0x7f080072;
        public static final int place_autocomplete_button_padding = 0x7f080073;
        public static final int place_autocomplete_powered_by_google_height = 0x7f080074;
        public static final int place_autocomplete_powered_by_google_start = 0x7f080075;
        public static final int place_autocomplete_prediction_height = 0x7f080076;
        public static final int place_autocomplete_prediction_horizontal_margin = 0x7f080077;
        public static final int place_autocomplete_prediction_primary_text = 0x7f080078;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f080079;
        public static final int place_autocomplete_progress_horizontal_margin = 0x7f08007a;
        public static final int place_autocomplete_progress_size = 0x7f08007b;
        public static final int place_autocomplete_separator_start = 0x7f08007c;
        public static final int polyline_width = 0x7f08007d;
        public static final int profile_btn_padding = 0x7f08007e;
        public static final int profile_continue_textSize = 0x7f08007f;
        public static final int profile_fb_icon_padding = 0x7f080080;
        public static final int profile_fb_textSize = 0x7f080081;
        public static final int profile_margin = 0x7f080082;
        public static final int profile_name_padding = 0x7f080083;
        public static final int profile_name_remark_margin = 0x7f080084;
        public static final int profile_name_remark_textSize = 0x7f080085;
        public static final int ptt_button_move_threshold = 0x7f080086;
        public static final int ptt_button_progress_bg_size = 0x7f080087;
        public static final int ptt_button_progress_stroke_width = 0x7f080088;
        public static final int ptt_button_record_bg_margin_vertical = 0x7f080089;
        public static final int ptt_player_contact_img_size = 0x7f08008a;
        public static final int ptt_player_contact_name_textSize = 0x7f08008b;
        public static final int ptt_player_horizontal_padding = 0x7f08008c;
        public static final int ptt_player_vertical_padding = 0x7f08008d;
        public static final int register_box_button_height = 0x7f08008e;
        public static final int register_box_height = 0x7f08008f;
        public static final int register_box_textSize = 0x7f080090;
        public static final int register_title_margin = 0x7f080091;
        public static final int register_title_textSize = 0x7f080092;
        public static final int settings_btn_margin = 0x7f080093;
        public static final int settings_btn_padding_bottom = 0x7f080094;
        public static final int settings_btn_textSize = 0x7f080095;
        public static final int settings_list_min_height = 0x7f080096;
        public static final int settings_margin = 0x7f080097;
        public static final int user_pic_call_btn_marginLeft = 0x7f080098;
        public static final int user_pic_call_btn_marginTop = 0x7f080099;
        public static final int user_pic_imgSize = 0x7f08009a;
        public static final int user_pic_img_padding = 0x7f08009b;
        public static final int user_pic_name_textSize = 0x7f08009c;
        public static final int user_pic_text_margin = 0x7f08009d;
        public static final int user_pic_timerSize = 0x7f08009e;
        public static final int user_pic_timerSizeHalf = 0x7f08009f;
        public static final int user_pic_timer_borderWidth = 0x7f0800a0;
        public static final int view_margin = 0x7f0800a1;
        public static final int view_margin_big = 0x7f0800a2;
        public static final int view_margin_medium = 0x7f0800a3;
        public static final int view_minSize = 0x7f0800a4;
        public static final int view_padding = 0x7f0800a5;
    }

    public static final class drawable {
        public static final int add_friend = 0x7f020000;
        public static final int add_friend_pressed = 0x7f020001;
        public static final int add_friend_selector = 0x7f020002;
        public static final int answer_call_btn_parent_bg = 0x7f020003;
        public static final int app_header_bg = 0x7f020004;
        public static final int app_header_logo = 0x7f020005;
        public static final int avatar = 0x7f020006;
        public static final int btn_whatapp_bg = 0x7f020007;
        public static final int bubble_mask = 0x7f020008;
        public static final int bubble_shadow = 0x7f020009;
        public static final int com_facebook_button_blue = 0x7f02000a;
        public static final int com_facebook_button_blue_focused = 0x7f02000b;
        public static final int com_facebook_button_blue_normal = 0x7f02000c;
        public static final int com_facebook_button_blue_pressed = 0x7f02000d;
        public static final int com_facebook_button_check = 0x7f02000e;
        public static final int com_facebook_button_check_off = 0x7f02000f;
        public static final int com_facebook_button_check_on = 0x7f020010;
        public static final int com_facebook_button_grey_focused = 0x7f020011;
        public static final int com_facebook_button_grey_normal = 0x7f020012;
        public static final int com_facebook_button_grey_pressed = 0x7f020013;
        public static final int com_facebook_button_like = 0x7f020014;
        public static final int com_facebook_button_like_background = 0x7f020015;
        public static final int com_facebook_button_like_background_selected = 0x7f020016;
        public static final int com_facebook_button_like_icon = 0x7f020017;
        public static final int com_facebook_button_like_icon_selected = 0x7f020018;
        public static final int com_facebook_button_like_pressed = 0x7f020019;
        public static final int com_facebook_button_like_selected = 0x7f02001a;
        public static final int com_facebook_close = 0x7f02001b;
        public static final int com_facebook_inverse_icon = 0x7f02001c;
        public static final int com_facebook_list_divider = 0x7f02001d;
        public static final int com_facebook_list_section_header_background = 0x7f02001e;
        public static final int com_facebook_loginbutton_silver = 0x7f02001f;
        public static final int com_facebook_logo = 0x7f020020;
        public static final int com_facebook_picker_default_separator_color = 0x7f0200fb;
        public static final int com_facebook_picker_item_background = 0x7f020021;
        public static final int com_facebook_picker_list_focused = 0x7f020022;
        public static final int com_facebook_picker_list_longpressed = 0x7f020023;
        public static final int com_facebook_picker_list_pressed = 0x7f020024;
        public static final int com_facebook_picker_list_selector = 0x7f020025;
        public static final int com_facebook_picker_list_selector_background_transition = 0x7f020026;
        public static final int com_facebook_picker_list_selector_disabled = 0x7f020027;
        public static final int com_facebook_picker_magnifier = 0x7f020028;
        public static final int com_facebook_picker_top_button = 0x7f020029;
        public static final int com_facebook_place_default_icon = 0x7f02002a;
        public static final int com_facebook_profile_default_icon = 0x7f02002b;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f02002c;
        public static final int com_facebook_profile_picture_blank_square = 0x7f02002d;
        public static final int com_facebook_tooltip_black_background = 0x7f02002e;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f02002f;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020030;
        public static final int com_facebook_tooltip_black_xout = 0x7f020031;
        public static final int com_facebook_tooltip_blue_background = 0x7f020032;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020033;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f020034;
        public static final int com_facebook_tooltip_blue_xout = 0x7f020035;
        public static final int com_facebook_top_background = 0x7f020036;
        public static final int com_facebook_top_button = 0x7f020037;
        public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020038;
        public static final int com_mixpanel_android_arrowleft = 0x7f020039;
        public static final int com_mixpanel_android_arrowleft_faded = 0x7f02003a;
        public static final int com_mixpanel_android_arrowleft_insets = 0x7f02003b;
        public static final int com_mixpanel_android_arrowleft_states = 0x7f02003c;
        public static final int com_mixpanel_android_arrowright = 0x7f02003d;
        public static final int com_mixpanel_android_arrowright_faded = 0x7f02003e;
        public static final int com_mixpanel_android_arrowright_insets = 0x7f02003f;
        public static final int com_mixpanel_android_arrowright_states = 0x7f020040;
        public static final int com_mixpanel_android_checkmark = 0x7f020041;
        public static final int com_mixpanel_android_checkmark_states = 0x7f020042;
        public static final int com_mixpanel_android_choice_first_states = 0x7f020043;
        public static final int com_mixpanel_android_choice_last_states = 0x7f020044;
        public static final int com_mixpanel_android_choice_middle_states = 0x7f020045;
        public static final int com_mixpanel_android_close = 0x7f020046;
        public static final int com_mixpanel_android_cta_button = 0x7f020047;
        public static final int com_mixpanel_android_cta_button_highlight = 0x7f020048;
        public static final int com_mixpanel_android_ic_bell = 0x7f020049;
        public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f02004a;
        public static final int com_mixpanel_android_ic_coin = 0x7f02004b;
        public static final int com_mixpanel_android_ic_flag = 0x7f02004c;
        public static final int com_mixpanel_android_ic_gear = 0x7f02004d;
        public static final int com_mixpanel_android_ic_inbox = 0x7f02004e;
        public static final int com_mixpanel_android_ic_megaphone = 0x7f02004f;
        public static final int com_mixpanel_android_ic_phone = 0x7f020050;
        public static final int com_mixpanel_android_ic_rocket = 0x7f020051;
        public static final int com_mixpanel_android_ic_sale_tag = 0x7f020052;
        public static final int com_mixpanel_android_ic_sync = 0x7f020053;
        public static final int com_mixpanel_android_ic_trophy = 0x7f020054;
        public static final int com_mixpanel_android_ic_vip = 0x7f020055;
        public static final int com_mixpanel_android_ic_warning = 0x7f020056;
        public static final int com_mixpanel_android_logo = 0x7f020057;
        public static final int com_mixpanel_android_nocolor_list = 0x7f020058;
        public static final int com_mixpanel_android_rounded_bottom = 0x7f020059;
        public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f02005a;
        public static final int com_mixpanel_android_rounded_top = 0x7f02005b;
        public static final int com_mixpanel_android_rounded_top_selected = 0x7f02005c;
        public static final int com_mixpanel_android_square = 0x7f02005d;
        public static final int com_mixpanel_android_square_dropshadow = 0x7f02005e;
        public static final int com_mixpanel_android_square_nodropshadow = 0x7f02005f;
        public static final int com_mixpanel_android_square_selected = 0x7f020060;
        public static final int com_mixpanel_android_text_answer_border = 0x7f020061;
        public static final int common_full_open_on_phone = 0x7f020062;
        public static final int common_google_signin_btn_icon_dark = 0x7f020063;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020064;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020065;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020066;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020067;
        public static final int common_google_signin_btn_icon_light = 0x7f020068;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020069;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02006a;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02006b;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02006c;
        public static final int common_google_signin_btn_text_dark = 0x7f02006d;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02006e;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02006f;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020070;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020071;
        public static final int common_google_signin_btn_text_light = 0x7f020072;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020073;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020074;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020075;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020076;
        public static final int common_ic_googleplayservices = 0x7f020077;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020078;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020079;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f02007a;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f02007b;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f02007c;
        public static final int common_plus_signin_btn_icon_light = 0x7f02007d;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f02007e;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f02007f;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f020080;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020081;
        public static final int common_plus_signin_btn_text_dark = 0x7f020082;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020083;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f020084;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f020085;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020086;
        public static final int common_plus_signin_btn_text_light = 0x7f020087;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f020088;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f020089;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f02008a;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f02008b;
        public static final int contacts_bar_groups = 0x7f02008c;
        public static final int contacts_btn_invite = 0x7f02008d;
        public static final int contacts_btn_invite_bg = 0x7f02008e;
        public static final int contacts_checkbox = 0x7f02008f;
        public static final int contacts_checkbox_selector = 0x7f020090;
        public static final int contacts_create_group_bg = 0x7f020091;
        public static final int contacts_header_btn_add_groups = 0x7f020092;
        public static final int contacts_header_btn_groups = 0x7f020093;
        public static final int contacts_header_btn_groups_add_normal = 0x7f020094;
        public static final int contacts_header_btn_groups_add_pressed = 0x7f020095;
        public static final int contacts_header_btn_groups_normal = 0x7f020096;
        public static final int contacts_header_btn_groups_pressed = 0x7f020097;
        public static final int contacts_pic_bg = 0x7f020098;
        public static final int contacts_search_clear = 0x7f020099;
        public static final int contacts_search_contact_bg = 0x7f02009a;
        public static final int contacts_search_contact_bg_normal = 0x7f02009b;
        public static final int contacts_search_contact_bg_selected = 0x7f02009c;
        public static final int contacts_search_dialpad = 0x7f02009d;
        public static final int contacts_search_icon = 0x7f02009e;
        public static final int create_group_name_bg = 0x7f02009f;
        public static final int crop__divider = 0x7f0200a0;
        public static final int crop__ic_cancel = 0x7f0200a1;
        public static final int crop__ic_done = 0x7f0200a2;
        public static final int crop__selectable_background = 0x7f0200a3;
        public static final int crop__texture = 0x7f0200a4;
        public static final int crop__tile = 0x7f0200a5;
        public static final int default_user_pic = 0x7f0200a6;
        public static final int ic_action_power = 0x7f0200a7;
        public static final int ic_action_ptt_off = 0x7f0200a8;
        public static final int ic_action_ptt_on = 0x7f0200a9;
        public static final int ic_action_volume_muted = 0x7f0200aa;
        public static final int ic_contacts_info = 0x7f0200ab;
        public static final int ic_notification = 0x7f0200ac;
        public static final int ic_ptt_options_app = 0x7f0200ad;
        public static final int ic_ptt_options_hide = 0x7f0200ae;
        public static final int ic_ptt_options_off = 0x7f0200af;
        public static final int ic_send_sms = 0x7f0200b0;
        public static final int ic_whatsapp = 0x7f0200b1;
        public static final int ic_youtube_play = 0x7f0200b2;
        public static final int intro_arrow = 0x7f0200b3;
        public static final int intro_bg = 0x7f0200b4;
        public static final int intro_logo = 0x7f0200b5;
        public static final int intro_screen1 = 0x7f0200b6;
        public static final int intro_screen2 = 0x7f0200b7;
        public static final int intro_screen3 = 0x7f0200b8;
        public static final int main_btn_audio_repeat = 0x7f0200b9;
        public static final int main_btn_audio_repeat_normal = 0x7f0200ba;
        public static final int main_btn_audio_repeat_pressed = 0x7f0200bb;
        public static final int main_btn_close = 0x7f0200bc;
        public static final int main_btn_close_pressed = 0x7f0200bd;
        public static final int main_btn_close_selector = 0x7f0200be;
        public static final int main_btn_msg = 0x7f0200bf;
        public static final int main_btn_msg_count = 0x7f0200c0;
        public static final int main_btn_msg_count_normal = 0x7f0200c1;
        public static final int main_btn_msg_count_pressed = 0x7f0200c2;
        public static final int main_btn_msg_normal = 0x7f0200c3;
        public static final int main_btn_msg_pressed = 0x7f0200c4;
        public static final int main_btn_mute_small = 0x7f0200c5;
        public static final int main_btn_mute_small_pressed = 0x7f0200c6;
        public static final int main_btn_mute_small_selector = 0x7f0200c7;
        public static final int main_btn_ptt = 0x7f0200c8;
        public static final int main_btn_ptt_bg = 0x7f0200c9;
        public static final int main_btn_settings = 0x7f0200ca;
        public static final int main_btn_settings_normal = 0x7f0200cb;
        public static final int main_btn_settings_pressed = 0x7f0200cc;
        public static final int main_btn_start_session = 0x7f0200cd;
        public static final int main_btn_start_session_pressed = 0x7f0200ce;
        public static final int main_btn_start_session_selector = 0x7f0200cf;
        public static final int main_friend_bubble_shaddow = 0x7f0200d0;
        public static final int main_location_details = 0x7f0200d1;
        public static final int main_meeting_point_item = 0x7f0200d2;
        public static final int main_meeting_point_marker = 0x7f0200d3;
        public static final int main_navigate = 0x7f0200d4;
        public static final int main_user_pic_bg = 0x7f0200d5;
        public static final int map_marker_base = 0x7f0200d6;
        public static final int meeting_point_selector_item_bg = 0x7f0200d7;
        public static final int messages_btn_bg = 0x7f0200d8;
        public static final int messages_item_arrow_left = 0x7f0200d9;
        public static final int messages_item_arrow_right = 0x7f0200da;
        public static final int messages_not_sent = 0x7f0200db;
        public static final int messages_picture = 0x7f0200dc;
        public static final int messages_picture_normal = 0x7f0200dd;
        public static final int messages_picture_pressed = 0x7f0200de;
        public static final int messages_text_bg = 0x7f0200df;
        public static final int mp_stub = 0x7f0200e0;
        public static final int mute_big_active = 0x7f0200e1;
        public static final int pending_participant_bg = 0x7f0200e2;
        public static final int pending_sms_envelope = 0x7f0200e3;
        public static final int places_ic_clear = 0x7f0200e4;
        public static final int places_ic_search = 0x7f0200e5;
        public static final int powered_by_google_dark = 0x7f0200e6;
        public static final int powered_by_google_light = 0x7f0200e7;
        public static final int profile_btn_pic = 0x7f0200e8;
        public static final int profile_btn_pic_normal = 0x7f0200e9;
        public static final int profile_btn_pic_pressed = 0x7f0200ea;
        public static final int profile_divider_header = 0x7f0200eb;
        public static final int profile_icon_fb = 0x7f0200ec;
        public static final int profile_pic_frame = 0x7f0200ed;
        public static final int progress_dialog_bg = 0x7f0200ee;
        public static final int ptt_circle_bg = 0x7f0200ef;
        public static final int ptt_options_bg = 0x7f0200f0;
        public static final int ptt_options_divider = 0x7f0200f1;
        public static final int recording_icon = 0x7f0200f2;
        public static final int register_box_bottom = 0x7f0200f3;
        public static final int register_box_middle = 0x7f0200f4;
        public static final int register_box_top = 0x7f0200f5;
        public static final int settings_btn_bg = 0x7f0200f6;
        public static final int settings_btn_groups = 0x7f0200f7;
        public static final int settings_btn_profile = 0x7f0200f8;
        public static final int settings_item_divider = 0x7f0200f9;
        public static final int splash = 0x7f0200fa;
    }

    public static final class id {
        public static final int about_copyright = 0x7f0d002e;
        public static final int about_version = 0x7f0d002d;
        public static final int action_settings = 0x7f0d0102;
        public static final int adjust_height = 0x7f0d0019;
        public static final int adjust_width = 0x7f0d001a;
        public static final int always = 0x7f0d0008;
        public static final int alwaysScroll = 0x7f0d0005;
        public static final int answer_accept = 0x7f0d0030;
        public static final int answer_accept_text = 0x7f0d0031;
        public static final int answer_contact_img = 0x7f0d0035;
        public static final int answer_message = 0x7f0d002f;
        public static final int answer_participants = 0x7f0d0034;
        public static final int answer_reject = 0x7f0d0033;
        public static final int answer_time = 0x7f0d0032;
        public static final int auto = 0x7f0d0025;
        public static final int bottom = 0x7f0d000b;
        public static final int box_count = 0x7f0d0028;
        public static final int btn_cancel = 0x7f0d0095;
        public static final int btn_done = 0x7f0d0096;
        public static final int btn_negative = 0x7f0d0099;
        public static final int btn_positive = 0x7f0d009a;
        public static final int button = 0x7f0d0029;
        public static final int center = 0x7f0d000c;
        public static final int center_horizontal = 0x7f0d000d;
        public static final int center_vertical = 0x7f0d000e;
        public static final int changing = 0x7f0d0009;
        public static final int clear = 0x7f0d0101;
        public static final int clip_horizontal = 0x7f0d000f;
        public static final int clip_vertical = 0x7f0d0010;
        public static final int com_facebook_body_frame = 0x7f0d007d;
        public static final int com_facebook_button_xout = 0x7f0d007f;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0d006d;
        public static final int com_facebook_picker_activity_circle = 0x7f0d006c;
        public static final int com_facebook_picker_checkbox = 0x7f0d006f;
        public static final int com_facebook_picker_checkbox_stub = 0x7f0d0073;
        public static final int com_facebook_picker_divider = 0x7f0d0077;
        public static final int com_facebook_picker_done_button = 0x7f0d0076;
        public static final int com_facebook_picker_image = 0x7f0d0070;
        public static final int com_facebook_picker_list_section_header = 0x7f0d0074;
        public static final int com_facebook_picker_list_view = 0x7f0d006b;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f0d0071;
        public static final int com_facebook_picker_row_activity_circle = 0x7f0d006e;
        public static final int com_facebook_picker_search_text = 0x7f0d007c;
        public static final int com_facebook_picker_title = 0x7f0d0072;
        public static final int com_facebook_picker_title_bar = 0x7f0d0079;
        public static final int com_facebook_picker_title_bar_stub = 0x7f0d0078;
        public static final int com_facebook_picker_top_bar = 0x7f0d0075;
        public static final int com_facebook_search_bar_view = 0x7f0d007b;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0d0081;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0d0080;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0d007e;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f0d0084;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0d0082;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0d0083;
        public static final int com_mixpanel_android_activity_survey_id = 0x7f0d008c;
        public static final int com_mixpanel_android_button_exit = 0x7f0d0091;
        public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0d0086;
        public static final int com_mixpanel_android_button_next = 0x7f0d008f;
        public static final int com_mixpanel_android_button_previous = 0x7f0d008d;
        public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f0d0092;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0d0087;
        public static final int com_mixpanel_android_notification_button = 0x7f0d008a;
        public static final int com_mixpanel_android_notification_gradient = 0x7f0d0085;
        public static final int com_mixpanel_android_notification_image = 0x7f0d008b;
        public static final int com_mixpanel_android_notification_subtext = 0x7f0d0089;
        public static final int com_mixpanel_android_notification_title = 0x7f0d0088;
        public static final int com_mixpanel_android_progress_text = 0x7f0d008e;
        public static final int com_mixpanel_android_question_card_holder = 0x7f0d0090;
        public static final int contacts_btn_invite = 0x7f0d0039;
        public static final int contacts_goto_groups = 0x7f0d0038;
        public static final int contacts_header = 0x7f0d0037;
        public static final int contacts_list = 0x7f0d003e;
        public static final int contacts_search_box = 0x7f0d00fe;
        public static final int contacts_search_box_parent = 0x7f0d00fd;
        public static final int contacts_search_btn_action = 0x7f0d0100;
        public static final int contacts_search_editText = 0x7f0d00ff;
        public static final int contacts_search_widget = 0x7f0d00d2;
        public static final int content = 0x7f0d006a;
        public static final int create_group_delete = 0x7f0d003a;
        public static final int create_group_done = 0x7f0d003b;
        public static final int create_group_name = 0x7f0d003c;
        public static final int crop_image = 0x7f0d0094;
        public static final int dark = 0x7f0d0026;
        public static final int dataBinding = 0x7f0d0000;
        public static final int disabled = 0x7f0d0006;
        public static final int done_cancel_bar = 0x7f0d0093;
        public static final int end = 0x7f0d0011;
        public static final int fill = 0x7f0d0012;
        public static final int fill_horizontal = 0x7f0d0013;
        public static final int fill_vertical = 0x7f0d0014;
        public static final int gallery_img = 0x7f0d003d;
        public static final int gone = 0x7f0d001f;
        public static final int groups_empty_view = 0x7f0d003f;
        public static final int groups_item_img = 0x7f0d00b3;
        public static final int groups_item_name = 0x7f0d00b1;
        public static final int groups_item_names = 0x7f0d00b2;
        public static final int hybrid = 0x7f0d001c;
        public static final int icon = 0x7f0d00b4;
        public static final int icon_only = 0x7f0d0022;
        public static final int img = 0x7f0d0097;
        public static final int indicator = 0x7f0d0041;
        public static final int inline = 0x7f0d002a;
        public static final int intro_logo = 0x7f0d009b;
        public static final int invisible = 0x7f0d0020;
        public static final int item_contact_check = 0x7f0d00af;
        public static final int item_contact_group_img = 0x7f0d00ab;
        public static final int item_contact_img = 0x7f0d00aa;
        public static final int item_contact_info = 0x7f0d00ae;
        public static final int item_contact_name = 0x7f0d00ac;
        public static final int item_contact_names = 0x7f0d00ad;
        public static final int item_contacts_group_text = 0x7f0d00b0;
        public static final int item_mp_distance = 0x7f0d00ba;
        public static final int item_mp_distance_unit = 0x7f0d00bb;
        public static final int item_mp_extra = 0x7f0d00b9;
        public static final int item_mp_img_participant = 0x7f0d00b6;
        public static final int item_mp_img_place = 0x7f0d00b7;
        public static final int item_mp_info = 0x7f0d00bc;
        public static final int item_mp_name = 0x7f0d00b8;
        public static final int label = 0x7f0d00b5;
        public static final int large = 0x7f0d002b;
        public static final int left = 0x7f0d0015;
        public static final int light = 0x7f0d0027;
        public static final int list = 0x7f0d0053;
        public static final int list_empty = 0x7f0d0054;
        public static final int main_call_view = 0x7f0d004b;
        public static final int main_meeting_point_selector = 0x7f0d0045;
        public static final int main_msg_count = 0x7f0d0049;
        public static final int main_msg_count_text = 0x7f0d004a;
        public static final int main_pending_view = 0x7f0d004c;
        public static final int main_ptt_payer = 0x7f0d0051;
        public static final int main_user_pic_bg_name = 0x7f0d00d7;
        public static final int main_user_pic_img = 0x7f0d00d6;
        public static final int main_user_pic_img_layout = 0x7f0d00d4;
        public static final int main_user_pic_name = 0x7f0d00d3;
        public static final int main_user_pic_timer = 0x7f0d00d5;
        public static final int map = 0x7f0d0046;
        public static final int map_btn_close = 0x7f0d0050;
        public static final int map_btn_mute = 0x7f0d004f;
        public static final int map_header = 0x7f0d0044;
        public static final int map_main_button = 0x7f0d0048;
        public static final int map_mask = 0x7f0d004d;
        public static final int map_mask_text = 0x7f0d004e;
        public static final int map_mute = 0x7f0d0047;
        public static final int map_root = 0x7f0d0042;
        public static final int map_wrapper = 0x7f0d0043;
        public static final int meeting_point_btn_parent = 0x7f0d00e9;
        public static final int meeting_point_change = 0x7f0d00eb;
        public static final int meeting_point_info_snippet = 0x7f0d00e8;
        public static final int meeting_point_info_title = 0x7f0d00e7;
        public static final int meeting_point_navigate = 0x7f0d00ea;
        public static final int meeting_point_phone = 0x7f0d00ec;
        public static final int meeting_point_selector_address = 0x7f0d00be;
        public static final int meeting_point_selector_distance = 0x7f0d00bf;
        public static final int meeting_point_selector_name = 0x7f0d00bd;
        public static final int message = 0x7f0d0098;
        public static final int messages_input_parent = 0x7f0d0057;
        public static final int messages_item_arrow = 0x7f0d00c7;
        public static final int messages_item_bubble = 0x7f0d00c8;
        public static final int messages_item_image = 0x7f0d00c5;
        public static final int messages_item_image_parent = 0x7f0d00c3;
        public static final int messages_item_image_progress = 0x7f0d00c4;
        public static final int messages_item_message = 0x7f0d00c2;
        public static final int messages_item_name = 0x7f0d00c0;
        public static final int messages_item_not_sent = 0x7f0d00c9;
        public static final int messages_item_time = 0x7f0d00c1;
        public static final int messages_item_user_pic = 0x7f0d00c6;
        public static final int messages_list = 0x7f0d0055;
        public static final int messages_list_empty = 0x7f0d0056;
        public static final int messages_picture = 0x7f0d0059;
        public static final int messages_picture_parent = 0x7f0d0058;
        public static final int messages_send = 0x7f0d005b;
        public static final int messages_text_input = 0x7f0d005a;
        public static final int never = 0x7f0d000a;
        public static final int none = 0x7f0d001b;
        public static final int normal = 0x7f0d0007;
        public static final int onAttachStateChangeListener = 0x7f0d0001;
        public static final int onDateChanged = 0x7f0d0002;
        public static final int pager = 0x7f0d0040;
        public static final int pending_participant = 0x7f0d00d1;
        public static final int pending_sms_container = 0x7f0d00cb;
        public static final int pending_sms_container_main = 0x7f0d00ca;
        public static final int pending_sms_name = 0x7f0d00cc;
        public static final int pending_sms_send = 0x7f0d00cf;
        public static final int pending_sms_send_env = 0x7f0d00d0;
        public static final int pending_sms_time = 0x7f0d00ce;
        public static final int pending_sms_time_container = 0x7f0d00cd;
        public static final int picker_subtitle = 0x7f0d007a;
        public static final int place_autocomplete_clear_button = 0x7f0d00da;
        public static final int place_autocomplete_powered_by_google = 0x7f0d00dc;
        public static final int place_autocomplete_prediction_primary_text = 0x7f0d00de;
        public static final int place_autocomplete_prediction_secondary_text = 0x7f0d00df;
        public static final int place_autocomplete_progress = 0x7f0d00dd;
        public static final int place_autocomplete_search_button = 0x7f0d00d8;
        public static final int place_autocomplete_search_input = 0x7f0d00d9;
        public static final int place_autocomplete_separator = 0x7f0d00db;
        public static final int profile_continue = 0x7f0d0063;
        public static final int profile_fb_connect = 0x7f0d0062;
        public static final int profile_name = 0x7f0d005e;
        public static final int profile_phone_hint = 0x7f0d0061;
        public static final int profile_phone_number = 0x7f0d0060;
        public static final int profile_phone_parent = 0x7f0d005f;
        public static final int profile_picture = 0x7f0d005c;
        public static final int profile_picture_frame = 0x7f0d005d;
        public static final int progress_dialog_message = 0x7f0d00e0;
        public static final int ptt_button_btn_record = 0x7f0d00ef;
        public static final int ptt_button_btn_record_bg = 0x7f0d00ee;
        public static final int ptt_button_btn_record_parent = 0x7f0d00ed;
        public static final int ptt_button_btn_record_progress = 0x7f0d00f0;
        public static final int ptt_options_close = 0x7f0d00f4;
        public static final int ptt_options_end = 0x7f0d00f2;
        public static final int ptt_options_hide = 0x7f0d00f3;
        public static final int ptt_options_open = 0x7f0d00f1;
        public static final int ptt_player_contact_img = 0x7f0d00f5;
        public static final int ptt_player_contact_name = 0x7f0d00f6;
        public static final int ptt_player_recording = 0x7f0d00f8;
        public static final int ptt_player_replay = 0x7f0d00f9;
        public static final int ptt_player_visualizer = 0x7f0d00f7;
        public static final int register_code_finish = 0x7f0d009f;
        public static final int register_code_text = 0x7f0d009e;
        public static final int register_layout_code = 0x7f0d009d;
        public static final int register_phone = 0x7f0d00a1;
        public static final int register_phone_continue = 0x7f0d00a2;
        public static final int register_prefix = 0x7f0d00a0;
        public static final int register_title = 0x7f0d009c;
        public static final int register_validate_cancel = 0x7f0d00a4;
        public static final int register_validate_continue = 0x7f0d00a5;
        public static final int register_validate_text = 0x7f0d00a3;
        public static final int right = 0x7f0d0016;
        public static final int root_layout = 0x7f0d0036;
        public static final int satellite = 0x7f0d001d;
        public static final int search_view = 0x7f0d0052;
        public static final int settings_btn_groups = 0x7f0d0065;
        public static final int settings_default_nav_app = 0x7f0d0067;
        public static final int settings_default_nav_app_selected = 0x7f0d0068;
        public static final int settings_floating_ptt = 0x7f0d0066;
        public static final int settings_root = 0x7f0d0064;
        public static final int settings_unregister_company = 0x7f0d0069;
        public static final int small = 0x7f0d002c;
        public static final int standard = 0x7f0d0023;
        public static final int start = 0x7f0d0017;
        public static final int terrain = 0x7f0d001e;
        public static final int text = 0x7f0d0003;
        public static final int textWatcher = 0x7f0d0004;
        public static final int top = 0x7f0d0018;
        public static final int tutorial_image = 0x7f0d00a6;
        public static final int tutorial_text = 0x7f0d00a7;
        public static final int view_call_btn_add = 0x7f0d00e5;
        public static final int view_call_list = 0x7f0d00e3;
        public static final int view_call_list_empty = 0x7f0d00e4;
        public static final int view_call_list_wrapper = 0x7f0d00e2;
        public static final int view_call_text_add = 0x7f0d00e6;
        public static final int view_call_wrapper = 0x7f0d00e1;
        public static final int view_settings_btn_icon = 0x7f0d00fa;
        public static final int view_settings_btn_text = 0x7f0d00fb;
        public static final int visible = 0x7f0d0021;
        public static final int webview = 0x7f0d00fc;
        public static final int wide = 0x7f0d0024;
        public static final int window = 0x7f0d00a9;
        public static final int youtube_thumbnail = 0x7f0d00a8;
    }

    public static final class integer {
        public static final int create_group_name_maxLength = 0x7f0e0000;
        public static final int default_circle_indicator_orientation = 0x7f0e0001;
        public static final int google_play_services_version = 0x7f0e0002;
    }

    public static final class layout {
        public static final int activity_about = 0x7f040000;
        public static final int activity_answer_session = 0x7f040001;
        public static final int activity_contacts = 0x7f040002;
        public static final int activity_create_group = 0x7f040003;
        public static final int activity_gallery = 0x7f040004;
        public static final int activity_groups = 0x7f040005;
        public static final int activity_intro = 0x7f040006;
        public static final int activity_map = 0x7f040007;
        public static final int activity_meeting_point = 0x7f040008;
        public static final int activity_messages = 0x7f040009;
        public static final int activity_profile = 0x7f04000a;
        public static final int activity_settings = 0x7f04000b;
        public static final int activity_waiting = 0x7f04000c;
        public static final int com_facebook_friendpickerfragment = 0x7f04000d;
        public static final int com_facebook_login_activity_layout = 0x7f04000e;
        public static final int com_facebook_picker_activity_circle_row = 0x7f04000f;
        public static final int com_facebook_picker_checkbox = 0x7f040010;
        public static final int com_facebook_picker_image = 0x7f040011;
        public static final int com_facebook_picker_list_row = 0x7f040012;
        public static final int com_facebook_picker_list_section_header = 0x7f040013;
        public static final int com_facebook_picker_search_box = 0x7f040014;
        public static final int com_facebook_picker_title_bar = 0x7f040015;
        public static final int com_facebook_picker_title_bar_stub = 0x7f040016;
        public static final int com_facebook_placepickerfragment = 0x7f040017;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f040018;
        public static final int com_facebook_search_bar_layout = 0x7f040019;
        public static final int com_facebook_tooltip_bubble = 0x7f04001a;
        public static final int com_facebook_usersettingsfragment = 0x7f04001b;
        public static final int com_mixpanel_android_activity_notification_full = 0x7f04001c;
        public static final int com_mixpanel_android_activity_notification_mini = 0x7f04001d;
        public static final int com_mixpanel_android_activity_survey = 0x7f04001e;
        public static final int com_mixpanel_android_first_choice_answer = 0x7f04001f;
        public static final int com_mixpanel_android_last_choice_answer = 0x7f040020;
        public static final int com_mixpanel_android_middle_choice_answer = 0x7f040021;
        public static final int com_mixpanel_android_question_card = 0x7f040022;
        public static final int crop__activity_crop = 0x7f040023;
        public static final int crop__layout_done_cancel = 0x7f040024;
        public static final int dialog_meeting_point = 0x7f040025;
        public static final int fragment_intro = 0x7f040026;
        public static final int fragment_register_code = 0x7f040027;
        public static final int fragment_register_phone = 0x7f040028;
        public static final int fragment_register_validate = 0x7f040029;
        public static final int fragment_tutorial = 0x7f04002a;
        public static final int fragment_youtube = 0x7f04002b;
        public static final int info_window = 0x7f04002c;
        public static final int item_contact = 0x7f04002d;
        public static final int item_contact_header = 0x7f04002e;
        public static final int item_create_group = 0x7f04002f;
        public static final int item_group = 0x7f040030;
        public static final int item_intent_chooser = 0x7f040031;
        public static final int item_meeting_point = 0x7f040032;
        public static final int item_meeting_point_more = 0x7f040033;
        public static final int item_meeting_point_selector = 0x7f040034;
        public static final int item_message_bubble = 0x7f040035;
        public static final int item_message_left = 0x7f040036;
        public static final int item_message_right = 0x7f040037;
        public static final int item_pending_participant = 0x7f040038;
        public static final int item_whatsapp = 0x7f040039;
        public static final int layout_search_contacts = 0x7f04003a;
        public static final int main_user_picture = 0x7f04003b;
        public static final int place_autocomplete_fragment = 0x7f04003c;
        public static final int place_autocomplete_item_powered_by_google = 0x7f04003d;
        public static final int place_autocomplete_item_prediction = 0x7f04003e;
        public static final int place_autocomplete_progress = 0x7f04003f;
        public static final int progress_dialog = 0x7f040040;
        public static final int text_bubble = 0x7f040041;
        public static final int view_call_bar = 0x7f040042;
        public static final int view_map_info_window = 0x7f040043;
        public static final int view_ptt_button = 0x7f040044;
        public static final int view_ptt_options = 0x7f040045;
        public static final int view_ptt_player = 0x7f040046;
        public static final int view_settings_btn = 0x7f040047;
        public static final int webview = 0x7f040048;
        public static final int widget_contact_search = 0x7f040049;
        public static final int widget_contact_search_textview = 0x7f04004a;
        public static final int widget_simple_search = 0x7f04004b;
    }

    public static final class menu {
        public static final int menu_meeting_point = 0x7f0f0000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class raw {
        public static final int ballon_gx_prefix = 0x7f060000;
        public static final int basic_folder = 0x7f060001;
        public static final int basic_placemark = 0x7f060002;
        public static final int cdata = 0x7f060003;
        public static final int default_balloon = 0x7f060004;
        public static final int document_nest = 0x7f060005;
        public static final int draw_order_ground_overlay = 0x7f060006;
        public static final int extended_data = 0x7f060007;
        public static final int ground_overlay = 0x7f060008;
        public static final int ground_overlay_color = 0x7f060009;
        public static final int inline_style = 0x7f06000a;
        public static final int multigeometry_placemarks = 0x7f06000b;
        public static final int multiple_placemarks = 0x7f06000c;
        public static final int nested_folders = 0x7f06000d;
        public static final int nested_multigeometry = 0x7f06000e;
        public static final int new_message = 0x7f06000f;
        public static final int ptt_call = 0x7f060010;
        public static final int ptt_call_end = 0x7f060011;
        public static final int session_call = 0x7f060012;
        public static final int unknwown_folder = 0x7f060013;
        public static final int unsupported = 0x7f060014;
        public static final int visibility_ground_overlay = 0x7f060015;
    }

    public static final class string {
        public static final int about = 0x7f07003e;
        public static final int about_copyright = 0x7f07003f;
        public static final int about_version = 0x7f070040;
        public static final int action_hide_ptt_button = 0x7f070041;
        public static final int action_settings = 0x7f070042;
        public static final int action_show_ptt_button = 0x7f070043;
        public static final int action_unmute = 0x7f070044;
        public static final int app_name = 0x7f0700c9;
        public static final int around_you = 0x7f070045;
        public static final int arrived = 0x7f070046;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700ca;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0700cb;

        public static final int calculating = 0x7f070047;
        public static final int call_message = 0x7f070048;
        public static final int call_title = 0x7f070049;
        public static final int cancel = 0x7f07004a;
        public static final int change = 0x7f07004b;
        public static final int close = 0x7f07004c;

        public static final int com_facebook_choose_friends = 0x7f070024;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f070025;
        public static final int com_facebook_image_download_unknown_error = 0x7f070026;
        public static final int com_facebook_internet_permission_error_message = 0x7f070027;
        public static final int com_facebook_internet_permission_error_title = 0x7f070028;
        public static final int com_facebook_like_button_liked = 0x7f0700cc;
        public static final int com_facebook_like_button_not_liked = 0x7f0700cd;
        public static final int com_facebook_loading = 0x7f070029;
        public static final int com_facebook_loginview_cancel_action = 0x7f07002a;
        public static final int com_facebook_loginview_log_in_button = 0x7f07002b;
        public static final int com_facebook_loginview_log_out_action = 0x7f07002c;
        public static final int com_facebook_loginview_log_out_button = 0x7f07002d;
        public static final int com_facebook_loginview_logged_in_as = 0x7f07002e;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f07002f;
        public static final int com_facebook_logo_content_description = 0x7f070030;
        public static final int com_facebook_nearby = 0x7f070031;
        public static final int com_facebook_picker_done_button_text = 0x7f070032;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f070033;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f070034;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f070035;
        public static final int com_facebook_requesterror_password_changed = 0x7f070036;
        public static final int com_facebook_requesterror_permissions = 0x7f070037;
        public static final int com_facebook_requesterror_reconnect = 0x7f070038;
        public static final int com_facebook_requesterror_relogin = 0x7f070039;
        public static final int com_facebook_requesterror_web_login = 0x7f07003a;
        public static final int com_facebook_tooltip_default = 0x7f0700ce;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f07003b;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f07003c;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f07003d;
        public static final int com_mixpanel_android_close = 0x7f0700be;
        public static final int com_mixpanel_android_done = 0x7f0700bf;
        public static final int com_mixpanel_android_exit = 0x7f0700c0;
        public static final int com_mixpanel_android_logo = 0x7f0700c1;
        public static final int com_mixpanel_android_next = 0x7f0700c2;
        public static final int com_mixpanel_android_no_thanks = 0x7f0700c3;
        public static final int com_mixpanel_android_notification_image = 0x7f0700c4;
        public static final int com_mixpanel_android_previous = 0x7f0700c5;
        public static final int com_mixpanel_android_sure = 0x7f0700c6;
        public static final int com_mixpanel_android_survey_prompt_dialog_message = 0x7f0700c7;
        public static final int com_mixpanel_android_survey_prompt_dialog_title = 0x7f0700c8;
        public static final int common_google_play_services_api_unavailable_text = 0x7f070000;
        public static final int common_google_play_services_enable_button = 0x7f070001;
        public static final int common_google_play_services_enable_text = 0x7f070002;
        public static final int common_google_play_services_enable_title = 0x7f070003;
        public static final int common_google_play_services_install_button = 0x7f070004;
        public static final int common_google_play_services_install_text_phone = 0x7f070005;
        public static final int common_google_play_services_install_text_tablet = 0x7f070006;
        public static final int common_google_play_services_install_title = 0x7f070007;
        public static final int common_google_play_services_invalid_account_text = 0x7f070008;
        public static final int common_google_play_services_invalid_account_title = 0x7f070009;
        public static final int common_google_play_services_network_error_text = 0x7f07000a;
        public static final int common_google_play_services_network_error_title = 0x7f07000b;
        public static final int common_google_play_services_notification_ticker = 0x7f07000c;
        public static final int common_google_play_services_restricted_profile_text = 0x7f07000d;
        public static final int common_google_play_services_restricted_profile_title = 0x7f07000e;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f07000f;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f070010;
        public static final int common_google_play_services_unknown_issue = 0x7f070011;
        public static final int common_google_play_services_unsupported_text = 0x7f070012;
        public static final int common_google_play_services_unsupported_title = 0x7f070013;
        public static final int common_google_play_services_update_button = 0x7f070014;
        public static final int common_google_play_services_update_text = 0x7f070015;
        public static final int common_google_play_services_update_title = 0x7f070016;
        public static final int common_google_play_services_updating_text = 0x7f070017;
        public static final int common_google_play_services_updating_title = 0x7f070018;
        public static final int common_google_play_services_wear_update_text = 0x7f070019;
        public static final int common_open_on_phone = 0x7f07001a;
        public static final int common_signin_button_text = 0x7f07001b;
        public static final int common_signin_button_text_long = 0x7f07001c;
        public static final int connecting = 0x7f07004d;
        public static final int contacts_create_group = 0x7f07004e;
        public static final int contacts_invite = 0x7f07004f;
        public static final int contacts_invite_empty = 0x7f070050;
        public static final int contacts_invite_phone_invalid = 0x7f070051;
        public static final int contacts_invite_phone_title = 0x7f070052;
        public static final int contacts_invite_whatsapp = 0x7f070053;
        public static final int contacts_invite_whatsapp_desc = 0x7f070054;
        public static final int contacts_no_groups = 0x7f070055;
        public static final int contacts_recent = 0x7f070056;
        public static final int contacts_screen_title = 0x7f070057;
        public static final int contacts_search_friends = 0x7f070058;
        public static final int continue_ = 0x7f070059;
        public static final int create_group_delete_message = 0x7f07005a;
        public static final int create_group_delete_title = 0x7f07005b;
        public static final int create_group_empty_members = 0x7f07005c;
        public static final int create_group_empty_name = 0x7f07005d;
        public static final int create_group_name_group = 0x7f07005e;

        public static final int crop__cancel = 0x7f07001f;
        public static final int crop__done = 0x7f070020;
        public static final int crop__pick_error = 0x7f070021;
        public static final int crop__saving = 0x7f070022;
        public static final int crop__wait = 0x7f070023;

        public static final int current_nav_app_format = 0x7f07005f;

        public static final int delete = 0x7f070060;
        public static final int dialog_no_gps_message = 0x7f070061;
        public static final int dialog_no_gps_title = 0x7f070062;
        public static final int done = 0x7f070063;
        public static final int edit = 0x7f070064;
        public static final int enable = 0x7f070065;
        public static final int eta_arriving_in_ellipsis = 0x7f070066;
        public static final int eta_arriving_in_minutes = 0x7f070067;
        public static final int eta_more_than_hour = 0x7f070068;
        public static final int exit = 0x7f070069;
        public static final int fbApplicationId = 0x7f0700cf;
        public static final int feedback = 0x7f07006a;
        public static final int feedback_email = 0x7f07006b;
        public static final int groups = 0x7f07006c;

        public static final int hide_floating_ptt = 0x7f07006d;

        public static final int intent_host = 0x7f0700d0;
        public static final int intro_footer = 0x7f0700d1;
        public static final int intro_welcome = 0x7f0700d2;
        public static final int join_prefix = 0x7f0700d3;
        public static final int loading = 0x7f07006e;
        public static final int main_call_add_friend = 0x7f07006f;
        public static final int main_call_end = 0x7f070070;
        public static final int main_call_mute = 0x7f070071;
        public static final int main_call_muted = 0x7f070072;
        public static final int main_call_participants = 0x7f070073;
        public static final int main_call_tools = 0x7f070074;
        public static final int me = 0x7f070075;
        public static final int meeting = 0x7f070076;

        public static final int meeting_point = 0x7f070077;

        public static final int messages_btn_from_library = 0x7f070078;
        public static final int messages_btn_take_photo = 0x7f070079;
        public static final int messages_empty = 0x7f07007a;
        public static final int messages_send = 0x7f07007b;
        public static final int messages_text_hint = 0x7f07007c;
        public static final int messages_title = 0x7f07007d;
        public static final int missed_invitation = 0x7f07007e;
        public static final int missed_invitation_title = 0x7f07007f;
        public static final int more_recent_places = 0x7f070080;
        public static final int mp_enter_location = 0x7f070081;
        public static final int mp_no_location_selected = 0x7f070082;
        public static final int mp_no_results = 0x7f070083;
        public static final int mp_set = 0x7f070084;
        public static final int mp_try_again = 0x7f070085;
        public static final int muted_brackets = 0x7f070086;
        public static final int my_location = 0x7f070087;
        public static final int my_profile = 0x7f070088;
        public static final int navigate = 0x7f070089;
        public static final int navigate_using = 0x7f07008a;
        public static final int navigation_app_not_found = 0x7f07008b;
        public static final int new_message = 0x7f07008c;
        public static final int no_email_app = 0x7f07008d;
        public static final int no_network_connection_message = 0x7f07008e;
        public static final int no_network_connection_title = 0x7f07008f;
        public static final int not_responding = 0x7f070090;
        public static final int ongoing_notification = 0x7f070091;
        public static final int participant_unknown_location = 0x7f070092;
        public static final int pending_send_sms = 0x7f070093;
        public static final int place_autocomplete_clear_button = 0x7f07001d;
        public static final int place_autocomplete_search_hint = 0x7f07001e;
        public static final int profile_change = 0x7f070094;
        public static final int profile_change_dialog_msg = 0x7f070095;
        public static final int profile_current_phone = 0x7f070096;
        public static final int profile_fb_details = 0x7f070097;
        public static final int profile_name_hint = 0x7f070098;
        public static final int profile_name_remark = 0x7f070099;
        public static final int ptt_options_hide = 0x7f07009a;
        public static final int ptt_options_open = 0x7f07009b;

        public static final int ptt_player_is_recording = 0x7f07009c;

        public static final int quit_seeyoo = 0x7f07009d;
        public static final int register_continue = 0x7f07009e;
        public static final int register_invalid_code = 0x7f07009f;
        public static final int register_invalid_number = 0x7f0700a0;
        public static final int register_is_right_number = 0x7f0700a1;
        public static final int register_new_welcome = 0x7f0700a2;
        public static final int register_phone_hint = 0x7f0700a3;

        public static final int register_title_enter_code = 0x7f0700a4;
        public static final int register_title_start = 0x7f0700a5;
        public static final int register_title_validate = 0x7f0700a6;
        public static final int search = 0x7f0700a7;
        public static final int sec = 0x7f0700a8;
        public static final int seeyoo_notification_title = 0x7f0700a9;
        public static final int select_default_nav_app = 0x7f0700aa;
        public static final int select_from = 0x7f0700ab;
        public static final int send_sms = 0x7f0700ac;
        public static final int service_prefix = 0x7f0700d4;
        public static final int set_contact_as_mp = 0x7f0700ad;
        public static final int set_new_mp_format = 0x7f0700ae;
        public static final int settings_title = 0x7f0700af;
        public static final int share = 0x7f0700b0;
        public static final int share_text = 0x7f0700b1;
        public static final int share_with = 0x7f0700b2;
        public static final int show_floating_ptt = 0x7f0700b3;
        public static final int sms_auto_failed = 0x7f0700b4;
        public static final int sms_error_accurred = 0x7f0700b5;
        public static final int sms_validating = 0x7f0700b6;
        public static final int toast_recording_failed = 0x7f0700b7;
        public static final int try_again = 0x7f0700b8;
        public static final int tutorial_text1 = 0x7f0700d5;
        public static final int tutorial_text2 = 0x7f0700d6;
        public static final int tutorial_text3 = 0x7f0700d7;
        public static final int unregister_from_company = 0x7f0700b9;
        public static final int upgrade = 0x7f0700ba;
        public static final int upgrade_title = 0x7f0700bb;
        public static final int whatsapp_invite = 0x7f0700bc;
        public static final int yes = 0x7f0700bd;
    }

    public static final class style {
        public static final int AboutText = 0x7f090001;
        public static final int AbsHListView = 0x7f090002;
        public static final int AnswerCallButton = 0x7f090003;
        public static final int AppBaseTheme = 0x7f090004;

        /**
         * Common styles for the header of the app
         */
        public static final int AppHeaderText = 0x7f090005;
        public static final int AppHeaderTextButton = 0x7f090006;
        public static final int AppHeaderTextView = 0x7f090007;

        public static final int AppTheme = 0x7f090008;
        public static final int Bubble_TextAppearance_Dark = 0x7f090009;
        public static final int Bubble_TextAppearance_Light = 0x7f09000a;
        public static final int ClusterIcon_TextAppearance = 0x7f09000b;

        /**
         * Crop image style
         */
        public static final int Crop = 0x7f09000c;
        public static final int Crop_ActionButton = 0x7f09000d;
        public static final int Crop_ActionButtonText = 0x7f09000e;
        public static final int Crop_ActionButtonText_Cancel = 0x7f09000f;
        public static final int Crop_ActionButtonText_Done = 0x7f090010;
        public static final int Crop_DoneCancelBar = 0x7f090011;

        public static final int CustomAlertDialogStyle = 0x7f090012;
        public static final int HListView = 0x7f090013;
        public static final int IntroFooterText = 0x7f090014;
        public static final int ItemUserImage = 0x7f090015;
        public static final int MainCallToolsText = 0x7f090016;
        public static final int MarkerInfoBtn = 0x7f090017;
        public static final int MessagesBtn = 0x7f090018;
        public static final int MessagesBtnText = 0x7f090019;
        public static final int ParticipantImage = 0x7f09001a;
        public static final int ProfileChangeNumber = 0x7f09001b;
        public static final int PttOptionsText = 0x7f09001c;
        public static final int RegisterBoxText = 0x7f09001d;

        public static final int SettingsListText = 0x7f09001e;
        public static final int SettingsListTextSimple = 0x7f09001f;
        public static final int Theme_Progress = 0x7f090020;
        public static final int Theme_Transparent = 0x7f090021;

        public static final int com_facebook_loginview_default_style = 0x7f090022;
        public static final int com_facebook_loginview_silver_style = 0x7f090023;

        public static final int com_mixpanel_android_SurveyActivityAnimation = 0x7f090024;

        public static final int com_mixpanel_android_SurveyActivityTheme = 0x7f090000;
        public static final int tooltip_bubble_text = 0x7f090025;
    }

    public static final class styleable {
        /**
         * AbsHListView style attributes
         */
        public static final int[] AbsHListView = { android.R.attr.listSelector,
				android.R.attr.drawSelectorOnTop, 
				android.R.attr.scrollingCache, 
				android.R.attr.cacheColorHint,
				android.R.attr.choiceMode, 
				android.R.attr.smoothScrollbar, 
				R.attr.hlv_stackFromRight, 
				R.attr.hlv_transcriptMode };
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_hlv_stackFromRight = 6;
        public static final int AbsHListView_hlv_transcriptMode = 7;

        public static final int[] CirclePageIndicator = { android.R.attr.orientation,
                    android.R.attr.background, R.attr.centered,
                    R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor,
                    R.attr.radius, R.attr.snap, R.attr.strokeColor, };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int[] ContactImageView = { R.attr.mask_image,
                R.attr.noImageDrawable };
        public static final int ContactImageView_mask_image = 0;
        public static final int ContactImageView_noImageDrawable = 1;
        /**
         * These are the attributes that are allowed on the Image View from the layout xml
         */
        public static final int[] CropImageView = {
                R.attr.highlightColor,
                R.attr.showThirds,
                R.attr.showCircle,
                R.attr.showHandles,
        };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 2;
        public static final int CropImageView_showHandles = 3;
        public static final int CropImageView_showThirds = 1;
        public static final int[] ExpandableHListView = { R.attr.hlv_indicatorGravity,
                    R.attr.hlv_childIndicatorGravity, R.attr.hlv_childDivider,
                    R.attr.hlv_groupIndicator, R.attr.hlv_childIndicator,
                    R.attr.hlv_indicatorPaddingLeft,
                    R.attr.hlv_indicatorPaddingTop,
                    R.attr.hlv_childIndicatorPaddingLeft,
                    R.attr.hlv_childIndicatorPaddingTop };
        public static final int ExpandableHListView_hlv_childDivider = 2;
        public static final int ExpandableHListView_hlv_childIndicator = 4;
        public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
        public static final int ExpandableHListView_hlv_groupIndicator = 3;
        public static final int ExpandableHListView_hlv_indicatorGravity = 0;
        public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
        public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;
        public static final int[] HListView = { android.R.attr.entries, android.R.attr.divider,
                    R.attr.hlv_dividerWidth, R.attr.hlv_headerDividersEnabled,
                    R.attr.hlv_footerDividersEnabled, R.attr.hlv_overScrollHeader,
                    R.attr.hlv_overScrollFooter, R.attr.hlv_measureWithChild };
        public static final int HListView_android_divider = 1;
        public static final int HListView_android_entries = 0;
        public static final int HListView_hlv_dividerWidth = 2;
        public static final int HListView_hlv_footerDividersEnabled = 4;
        public static final int HListView_hlv_headerDividersEnabled = 3;
        public static final int HListView_hlv_measureWithChild = 7;
        public static final int HListView_hlv_overScrollFooter = 6;
        public static final int HListView_hlv_overScrollHeader = 5;
        public static final int[] LoadingImageView = { R.attr.imageAspectRatioAdjust,
                R.attr.imageAspectRatio, R.attr.circleCrop };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = { 
        	R.attr.mapType, 
        	R.attr.cameraBearing,
            R.attr.cameraTargetLat, 
            R.attr.cameraTargetLng, 
            R.attr.cameraTilt,
            R.attr.cameraZoom, 
            R.attr.liteMode, 
            R.attr.uiCompass,
            R.attr.uiRotateGestures,
            R.attr.uiScrollGestures,
            R.attr.uiTiltGestures,
            R.attr.uiZoomControls,
            R.attr.uiZoomGestures,
            R.attr.useViewLifecycle,
            R.attr.zOrderOnTop,
            R.attr.uiMapToolbar,
            R.attr.ambientEnabled, };
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] MaxHeightScrollView = { android.R.attr.maxHeight };
        public static final int MaxHeightScrollView_android_maxHeight = 0;
        public static final int[] ParticipantView = { R.attr.timerVisibility,
                R.attr.nameVisibility };
        public static final int ParticipantView_nameVisibility = 1;
        public static final int ParticipantView_timerVisibility = 0;
        
        /** 
         *  These are the attributes that are allowed on the Image View from the layout xml 
         */
        public static final int[] RoundedImageView = { android.R.attr.scaleType,
                R.attr.corner_radius, R.attr.border_width, R.attr.border_color,
                R.attr.round_background, R.attr.is_oval };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_is_oval = 5;
        public static final int RoundedImageView_round_background = 4;

        public static final int[] SettingsButtonView = { android.R.attr.src,
                android.R.attr.text };
        public static final int SettingsButtonView_android_src = 0;
        public static final int SettingsButtonView_android_text = 1;
        public static final int[] SignInButton = { R.attr.buttonSize,
                R.attr.colorScheme, R.attr.scopeUris };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        /**
         * Attributes that can be used with a ViewPagerIndicator.
         */
        public static final int[] ViewPagerIndicator = { R.attr.vpiCirclePageIndicatorStyle,
		        R.attr.vpiIconPageIndicatorStyle,
		        R.attr.vpiLinePageIndicatorStyle,
		        R.attr.vpiTitlePageIndicatorStyle,
		        R.attr.vpiTabPageIndicatorStyle,
		        R.attr.vpiUnderlinePageIndicatorStyle
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        
        /**
         * The Facebook Friend Picker.
         */
        public static final int[] com_facebook_friend_picker_fragment = { R.attr.multi_select };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /**
         * The attributes for configuring the LikeView
         */
        public static final int[] com_facebook_like_view = { R.attr.foreground_color, R.attr.object_id,
            R.attr.style, R.attr.auxiliary_view_position, R.attr.horizontal_alignment, };
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        
        /** 
         * The attributes for configuring the LoginView 
         */
        public static final int[] com_facebook_login_view = { R.attr.confirm_logout, R.attr.fetch_user_info,
            R.attr.login_text, R.attr.logout_text };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        
        /** 
         * The Facebook Picker.
         */
        public static final int[] com_facebook_picker_fragment = { R.attr.show_pictures, R.attr.extra_fields,
            R.attr.show_title_bar, R.attr.title_text, R.attr.done_button_text,
            R.attr.title_bar_background, R.attr.done_button_background };
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        
        /**
         * The Facebook Places Picker.
         */
        public static final int[] com_facebook_place_picker_fragment = { R.attr.radius_in_meters, R.attr.results_limit, R.attr.search_text, R.attr.show_search_box, };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = { R.attr.preset_size, R.attr.is_cropped, };

        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    }
}
