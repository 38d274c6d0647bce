package tv.athena.klog;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int btn_dis = 0x7f05002f;
        public static final int btn_red_pre = 0x7f050031;
        public static final int btn_text_color = 0x7f050032;
        public static final int notification_action_color_filter = 0x7f05009d;
        public static final int notification_icon_bg_color = 0x7f05009e;
        public static final int notification_material_background_media_default_color = 0x7f05009f;
        public static final int primary_text_default_material_dark = 0x7f0500b1;
        public static final int ripple_material_light = 0x7f0500b6;
        public static final int secondary_text_default_material_dark = 0x7f0500b9;
        public static final int secondary_text_default_material_light = 0x7f0500ba;
        public static final int tag_btn_normal2 = 0x7f0500c5;
        public static final int tag_btn_press2 = 0x7f0500c6;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f06005c;
        public static final int compat_button_inset_vertical_material = 0x7f06005d;
        public static final int compat_button_padding_horizontal_material = 0x7f06005e;
        public static final int compat_button_padding_vertical_material = 0x7f06005f;
        public static final int compat_control_corner_material = 0x7f060060;
        public static final int notification_action_icon_size = 0x7f0600a9;
        public static final int notification_action_text_size = 0x7f0600aa;
        public static final int notification_big_circle_margin = 0x7f0600ab;
        public static final int notification_content_margin_start = 0x7f0600ac;
        public static final int notification_large_icon_height = 0x7f0600ad;
        public static final int notification_large_icon_width = 0x7f0600ae;
        public static final int notification_main_column_padding_top = 0x7f0600af;
        public static final int notification_media_narrow_margin = 0x7f0600b0;
        public static final int notification_right_icon_size = 0x7f0600b1;
        public static final int notification_right_side_padding_top = 0x7f0600b2;
        public static final int notification_small_icon_background_padding = 0x7f0600b3;
        public static final int notification_small_icon_size_as_large = 0x7f0600b4;
        public static final int notification_subtext_size = 0x7f0600b5;
        public static final int notification_top_pad = 0x7f0600b6;
        public static final int notification_top_pad_large_text = 0x7f0600b7;

        private dimen() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f0300a5;
        public static final int font = 0x7f030109;
        public static final int fontProviderAuthority = 0x7f03010b;
        public static final int fontProviderCerts = 0x7f03010c;
        public static final int fontProviderFetchStrategy = 0x7f03010d;
        public static final int fontProviderFetchTimeout = 0x7f03010e;
        public static final int fontProviderPackage = 0x7f03010f;
        public static final int fontProviderQuery = 0x7f030110;
        public static final int fontStyle = 0x7f030111;
        public static final int fontWeight = 0x7f030112;
        public static final int keylines = 0x7f030146;
        public static final int layout_anchor = 0x7f03014a;
        public static final int layout_anchorGravity = 0x7f03014b;
        public static final int layout_behavior = 0x7f03014c;
        public static final int layout_dodgeInsetEdges = 0x7f03017b;
        public static final int layout_insetEdge = 0x7f030188;
        public static final int layout_keyline = 0x7f030189;
        public static final int statusBarBackground = 0x7f030272;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;

        private bool() {
        }
    }

    public static final class layout {
        public static final int layout_icon_title_toast = 0x7f0a008a;
        public static final int notification_action = 0x7f0a00b5;
        public static final int notification_action_tombstone = 0x7f0a00b6;
        public static final int notification_media_action = 0x7f0a00b7;
        public static final int notification_media_cancel_action = 0x7f0a00b8;
        public static final int notification_template_big_media = 0x7f0a00b9;
        public static final int notification_template_big_media_custom = 0x7f0a00ba;
        public static final int notification_template_big_media_narrow = 0x7f0a00bb;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a00bc;
        public static final int notification_template_custom_big = 0x7f0a00bd;
        public static final int notification_template_icon_group = 0x7f0a00be;
        public static final int notification_template_lines_media = 0x7f0a00bf;
        public static final int notification_template_media = 0x7f0a00c0;
        public static final int notification_template_media_custom = 0x7f0a00c1;
        public static final int notification_template_part_chronometer = 0x7f0a00c2;
        public static final int notification_template_part_time = 0x7f0a00c3;
        public static final int toast_image = 0x7f0a00d6;
        public static final int toast_no_image = 0x7f0a00d7;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 0x7f08001f;
        public static final int action_container = 0x7f08002e;
        public static final int action_divider = 0x7f080030;
        public static final int action_image = 0x7f080032;
        public static final int action_text = 0x7f080038;
        public static final int actions = 0x7f080039;
        public static final int async = 0x7f080052;
        public static final int blocking = 0x7f080064;
        public static final int bottom = 0x7f080065;
        public static final int cancel_action = 0x7f08007e;
        public static final int chronometer = 0x7f0800a6;
        public static final int end = 0x7f0800fd;
        public static final int end_padder = 0x7f0800fe;
        public static final int forever = 0x7f08011e;
        public static final int icon = 0x7f08015d;
        public static final int icon_group = 0x7f08015e;
        public static final int info = 0x7f080168;
        public static final int italic = 0x7f08016f;
        public static final int iv_icon = 0x7f080176;
        public static final int left = 0x7f08017f;
        public static final int line1 = 0x7f080184;
        public static final int line3 = 0x7f080185;
        public static final int media_actions = 0x7f0801c2;
        public static final int none = 0x7f0801f9;
        public static final int normal = 0x7f0801fa;
        public static final int notification_background = 0x7f0801fb;
        public static final int notification_main_column = 0x7f0801fc;
        public static final int notification_main_column_container = 0x7f0801fd;
        public static final int right = 0x7f080261;
        public static final int right_icon = 0x7f080264;
        public static final int right_side = 0x7f080266;
        public static final int start = 0x7f0802b8;
        public static final int status_bar_latest_event_content = 0x7f0802bc;
        public static final int tag_transition_group = 0x7f0802d6;
        public static final int text = 0x7f0802d8;
        public static final int text2 = 0x7f0802d9;
        public static final int time = 0x7f0802e4;
        public static final int title = 0x7f0802e6;
        public static final int top = 0x7f0802f0;
        public static final int tv_content = 0x7f080309;

        private id() {
        }
    }

    public static final class drawable {
        public static final int dialog_background = 0x7f0700f5;
        public static final int dialog_btn_color_cancel_lb_corner = 0x7f0700f7;
        public static final int dialog_btn_color_ok_rb_corner = 0x7f0700f8;
        public static final int dialog_loading_bg = 0x7f0700f9;
        public static final int notification_action_background = 0x7f07018b;
        public static final int notification_bg = 0x7f07018c;
        public static final int notification_bg_low = 0x7f07018d;
        public static final int notification_bg_low_normal = 0x7f07018e;
        public static final int notification_bg_low_pressed = 0x7f07018f;
        public static final int notification_bg_normal = 0x7f070190;
        public static final int notification_bg_normal_pressed = 0x7f070191;
        public static final int notification_icon_background = 0x7f070192;
        public static final int notification_template_icon_bg = 0x7f070193;
        public static final int notification_template_icon_low_bg = 0x7f070194;
        public static final int notification_tile_bg = 0x7f070195;
        public static final int notify_panel_notification_icon_bg = 0x7f070196;
        public static final int toast_ico_failure = 0x7f0701c5;
        public static final int toast_ico_success = 0x7f0701c6;
        public static final int toast_style = 0x7f0701c7;

        private drawable() {
        }
    }

    public static final class style {
        public static final int NetworkErrorDialogMsgText = 0x7f1000be;
        public static final int Permission_Dialog = 0x7f1000c0;
        public static final int TextAppearance_Compat_Notification = 0x7f10010b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10010c;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f10010d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10010e;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f10010f;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f100110;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100111;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f100112;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100113;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f100114;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f100192;
        public static final int Widget_Compat_NotificationActionText = 0x7f100193;
        public static final int Widget_Support_CoordinatorLayout = 0x7f1001a0;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f0023;
        public static final int cancel = 0x7f0f002c;
        public static final int network_error = 0x7f0f00ed;
        public static final int ok = 0x7f0f00f9;
        public static final int set_network = 0x7f0f013b;
        public static final int status_bar_notification_info_overflow = 0x7f0f0149;
        public static final int str_date_format = 0x7f0f0164;
        public static final int str_day_before_yesterday = 0x7f0f0165;
        public static final int str_short_date_format = 0x7f0f017f;
        public static final int str_short_time_format = 0x7f0f0180;
        public static final int str_time_format = 0x7f0f0181;
        public static final int str_today = 0x7f0f0182;
        public static final int str_yesterday = 0x7f0f0188;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;

        public static final int[] CoordinatorLayout_Layout = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;

        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;

        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;

        private styleable() {
        }
    }
}
