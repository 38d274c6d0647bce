package tv.athena.http;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903305;
        public static final int fontProviderAuthority = 2130903307;
        public static final int fontProviderCerts = 2130903308;
        public static final int fontProviderFetchStrategy = 2130903309;
        public static final int fontProviderFetchTimeout = 2130903310;
        public static final int fontProviderPackage = 2130903311;
        public static final int fontProviderQuery = 2130903312;
        public static final int fontStyle = 2130903313;
        public static final int fontWeight = 2130903314;
        public static final int coordinatorLayoutStyle = 2130903205;
        public static final int layout_behavior = 2130903372;
        public static final int layout_anchor = 2130903370;
        public static final int layout_keyline = 2130903433;
        public static final int layout_anchorGravity = 2130903371;
        public static final int statusBarBackground = 2130903666;
        public static final int layout_dodgeInsetEdges = 2130903419;
        public static final int layout_insetEdge = 2130903432;
        public static final int keylines = 2130903366;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int dialog_background = 2131165429;
        public static final int dialog_loading_bg = 2131165433;
        public static final int toast_ico_success = 2131165638;
        public static final int toast_ico_failure = 2131165637;
        public static final int toast_style = 2131165639;
        public static final int dialog_btn_color_cancel_lb_corner = 2131165431;
        public static final int dialog_btn_color_ok_rb_corner = 2131165432;
        public static final int notification_action_background = 2131165579;
        public static final int notification_bg = 2131165580;
        public static final int notification_bg_low = 2131165581;
        public static final int notification_bg_low_normal = 2131165582;
        public static final int notification_bg_low_pressed = 2131165583;
        public static final int notification_bg_normal = 2131165584;
        public static final int notification_bg_normal_pressed = 2131165585;
        public static final int notification_icon_background = 2131165586;
        public static final int notification_template_icon_bg = 2131165587;
        public static final int notification_template_icon_low_bg = 2131165588;
        public static final int notification_tile_bg = 2131165589;
        public static final int notify_panel_notification_icon_bg = 2131165590;

        private drawable() {
        }
    }

    public static final class string {
        public static final int ok = 2131689721;
        public static final int cancel = 2131689516;
        public static final int app_name = 2131689507;
        public static final int set_network = 2131689787;
        public static final int network_error = 2131689709;
        public static final int str_time_format = 2131689857;
        public static final int str_yesterday = 2131689864;
        public static final int str_day_before_yesterday = 2131689829;
        public static final int str_short_date_format = 2131689855;
        public static final int status_bar_notification_info_overflow = 2131689801;
        public static final int str_short_time_format = 2131689856;
        public static final int str_today = 2131689858;
        public static final int str_date_format = 2131689828;

        private string() {
        }
    }

    public static final class style {
        public static final int Widget_Compat_NotificationActionContainer = 2131755410;
        public static final int NetworkErrorDialogMsgText = 2131755198;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755284;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755279;
        public static final int TextAppearance_Compat_Notification_Info = 2131755276;
        public static final int TextAppearance_Compat_Notification_Media = 2131755280;
        public static final int TextAppearance_Compat_Notification_Time = 2131755281;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755277;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755278;
        public static final int TextAppearance_Compat_Notification_Title = 2131755283;
        public static final int Permission_Dialog = 2131755200;
        public static final int Widget_Compat_NotificationActionText = 2131755411;
        public static final int TextAppearance_Compat_Notification = 2131755275;
        public static final int Widget_Support_CoordinatorLayout = 2131755424;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755282;

        private style() {
        }
    }

    public static final class color {
        public static final int ripple_material_light = 2131034294;
        public static final int notification_material_background_media_default_color = 2131034271;
        public static final int primary_text_default_material_dark = 2131034289;
        public static final int secondary_text_default_material_light = 2131034298;
        public static final int tag_btn_press2 = 2131034310;
        public static final int btn_text_color = 2131034162;
        public static final int notification_action_color_filter = 2131034269;
        public static final int btn_dis = 2131034159;
        public static final int secondary_text_default_material_dark = 2131034297;
        public static final int btn_red_pre = 2131034161;
        public static final int notification_icon_bg_color = 2131034270;
        public static final int tag_btn_normal2 = 2131034309;

        private color() {
        }
    }

    public static final class dimen {
        public static final int notification_large_icon_width = 2131099822;
        public static final int notification_small_icon_background_padding = 2131099827;
        public static final int notification_right_icon_size = 2131099825;
        public static final int compat_button_inset_vertical_material = 2131099741;
        public static final int compat_button_inset_horizontal_material = 2131099740;
        public static final int notification_big_circle_margin = 2131099819;
        public static final int notification_action_text_size = 2131099818;
        public static final int compat_button_padding_horizontal_material = 2131099742;
        public static final int notification_content_margin_start = 2131099820;
        public static final int notification_main_column_padding_top = 2131099823;
        public static final int notification_media_narrow_margin = 2131099824;
        public static final int notification_large_icon_height = 2131099821;
        public static final int notification_action_icon_size = 2131099817;
        public static final int compat_control_corner_material = 2131099744;
        public static final int notification_small_icon_size_as_large = 2131099828;
        public static final int notification_subtext_size = 2131099829;
        public static final int notification_top_pad = 2131099830;
        public static final int notification_top_pad_large_text = 2131099831;
        public static final int compat_button_padding_vertical_material = 2131099743;
        public static final int notification_right_side_padding_top = 2131099826;

        private dimen() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class id {
        public static final int italic = 2131231087;
        public static final int line3 = 2131231109;
        public static final int right_icon = 2131231332;
        public static final int time = 2131231460;
        public static final int tag_transition_group = 2131231446;
        public static final int info = 2131231080;
        public static final int tv_content = 2131231497;
        public static final int cancel_action = 2131230846;
        public static final int action_divider = 2131230768;
        public static final int none = 2131231225;
        public static final int text2 = 2131231449;
        public static final int right = 2131231329;
        public static final int chronometer = 2131230886;
        public static final int end = 2131230973;
        public static final int action_text = 2131230776;
        public static final int start = 2131231416;
        public static final int icon = 2131231069;
        public static final int blocking = 2131230820;
        public static final int bottom = 2131230821;
        public static final int text = 2131231448;
        public static final int left = 2131231103;
        public static final int action_image = 2131230770;
        public static final int line1 = 2131231108;
        public static final int notification_main_column = 2131231228;
        public static final int top = 2131231472;
        public static final int actions = 2131230777;
        public static final int status_bar_latest_event_content = 2131231420;
        public static final int end_padder = 2131230974;
        public static final int notification_background = 2131231227;
        public static final int forever = 2131231006;
        public static final int right_side = 2131231334;
        public static final int normal = 2131231226;
        public static final int media_actions = 2131231170;
        public static final int notification_main_column_container = 2131231229;
        public static final int title = 2131231462;
        public static final int async = 2131230802;
        public static final int iv_icon = 2131231094;
        public static final int action0 = 2131230751;
        public static final int action_container = 2131230766;
        public static final int icon_group = 2131231070;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296266;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_template_big_media = 2131361977;
        public static final int toast_no_image = 2131362007;
        public static final int notification_media_action = 2131361975;
        public static final int notification_action = 2131361973;
        public static final int notification_template_big_media_custom = 2131361978;
        public static final int layout_icon_title_toast = 2131361930;
        public static final int notification_template_part_time = 2131361987;
        public static final int notification_template_icon_group = 2131361982;
        public static final int notification_action_tombstone = 2131361974;
        public static final int notification_template_big_media_narrow = 2131361979;
        public static final int notification_template_lines_media = 2131361983;
        public static final int notification_template_big_media_narrow_custom = 2131361980;
        public static final int notification_template_part_chronometer = 2131361986;
        public static final int notification_template_custom_big = 2131361981;
        public static final int notification_template_media = 2131361984;
        public static final int toast_image = 2131362006;
        public static final int notification_media_cancel_action = 2131361976;
        public static final int notification_template_media_custom = 2131361985;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130903370, 2130903371, 2130903372, 2130903419, 2130903432, 2130903433};
        public static final int[] CoordinatorLayout = new int[]{2130903366, 2130903666};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int[] FontFamily = new int[]{2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312};
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130903305, 2130903313, 2130903314};
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        private styleable() {
        }
    }
}
