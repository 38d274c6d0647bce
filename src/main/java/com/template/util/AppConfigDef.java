/*
 * Holds the string keys under which configuration values are looked up, plus one numeric constant.
 * Every key is a compile-time String marked @NotNull, so callers, Kotlin included, see a non-null
 * type, and the value is inlined where it is used. Only the string value identifies an entry, so a
 * constant can be renamed freely, but editing its value changes which entry is read.
 */
package com.template.util;

import org.jetbrains.annotations.NotNull;

public final class AppConfigDef {
    @NotNull
    public static final String ACCOUNT_SYNC_PERIOD = "account_sync_period";
    @NotNull
    public static final String ADAPTIVEPLAYBACK_FALSE_NEED_SAME_SIZE = "adaptivePlayback_false_need_same_size";
    /**
     * The stored key is "aivideo_template_maxtimes", which does not match the constant name letter
     * for letter; lookups must use this value.
     */
    @NotNull
    public static final String AIVIDEO_TEPMLATE_MAXTIME = "aivideo_template_maxtimes";
    @NotNull
    public static final String AI_FACE_CHECK_CONFIG = "ai_face_check_config";
    /**
     * The value leaves out the word finish: "ai_video_left_hours".
     */
    @NotNull
    public static final String AI_VIDEO_FINISH_LEFT_HOURS = "ai_video_left_hours";
    @NotNull
    public static final String API_ENABLE_QUIC_IPS = "api_enable_quic_ips";
    @NotNull
    public static final String BASE_COUNTRY_URL = "base_country_url";
    @NotNull
    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";
    /**
     * This is the only key that starts with a capital letter, so a case-sensitive lookup of
     * "biugo" would not find it.
     */
    @NotNull
    public static final String BIUGO_CONFIG = "Biugo";
    @NotNull
    public static final String BIUGO_CONFIG_DNS = "biugo_config_dns";
    @NotNull
    public static final String BIUGO_FOLLOW_FACEBOOK = "biugo_follow_facebook";
    public static final int BIUGO_FORCE_REFRESH_DEF_MS = 7200000;
    @NotNull
    public static final String BIUGO_FORCE_REFRESH_UNIT_MS = "biugo_force_refresh_unit_ms";
    @NotNull
    public static final String BIUGO_REPORT_PHOTO_GPS_TIME_INTERVAL = "biugo_report_photo_gps_time_interval";
    @NotNull
    public static final String BIUGO_SCAN_PHOTO_GPS_NUM = "biugo_scan_photo_gps_num";
    @NotNull
    public static final String BIUGO_SHARE_LINK = "biugo_share_link";
    @NotNull
    public static final String BIUGO_SWIPE_EDGE_SIZE = "biugo_swipe_edge_size";
    /**
     * The stored value is "click_insert_video", which differs from the constant's spelling.
     */
    @NotNull
    public static final String CLICK_INSER_VIDEO = "click_insert_video";
    @NotNull
    public static final String CONTACT_US_PHONE = "contact_us_phone";
    @NotNull
    public static final String CPU_RATE_GATHER_PERIOD_MS = "cpu_rate_gather_period_ms";
    /**
     * CRASH_PROTECT, KEY_CRASH_PROTECT_SWITCH and KEY_CRASH_PROTECT_TIMES are three separate keys,
     * and the values of the last two contain no underscores.
     */
    @NotNull
    public static final String CRASH_PROTECT = "crash_protect";
    @NotNull
    public static final String CRONET_EXPERIMENTAL_CONFIG = "cronet_experimental_config";
    @NotNull
    public static final String CRONET_EXTRA_ENABLE_PERCENT = "cronet_extra_enable_percent";
    @NotNull
    public static final String CRONET_QUIC_OPT_CONFIG = "cronet_quic_opt_config";
    /**
     * The value uses the singular "device_is_poor", as do the rich and record-quality keys after
     * it.
     */
    @NotNull
    public static final String DEVICES_IS_POOR = "device_is_poor";
    @NotNull
    public static final String DEVICES_IS_RICH = "device_is_rich";
    @NotNull
    public static final String DEVICES_RECORD_QUALITY_LOWER = "device_record_quality_lower";
    @NotNull
    public static final String DEVICE_MAKE_WITHOUT_DOWNLOAD = "device_make_without_download";
    @NotNull
    public static final String DISABLE_RECORD_BEAUTY_DEVICES_NEW = "disable_record_beauty_devices_new";
    @NotNull
    public static final String ENABLE_FUCK_GLIDE_LOG = "enable_fuck_glide_log";
    @NotNull
    public static final String GLIDE_MEMORY_CACHE_LIMIT = "glide_memory_cache_limit";
    @NotNull
    public static final String GOOGLE_RESUME_UPLOAD_SIZE = "google_resume_upload_size";
    @NotNull
    public static final String GOOG_HOST_ENABLE_QUIC = "goog_host_enable_quic";
    @NotNull
    public static final String GOOG_URL_FORCE_QUIC = "goog_url_force_quic";
    @NotNull
    public static final String GP_ACCUMULATIVE_SHARE_COUNT = "gp_accumulative_share_count";
    @NotNull
    public static final String GSLB_CACHE_MAX_EXPIRED = "gslb_cache_max_expired";
    @NotNull
    public static final String H265_ENABLE_MAX_BITRATE = "h265_enable_max_bitrate";
    @NotNull
    public static final String H265_TRANSCODE_WHITE_LIST = "h265_transcode_white_list";
    @NotNull
    public static final String HTTP2_PROTOCOL_CONFIG = "http2_protocol_config";
    @NotNull
    public static final String HTTP_SOCKET_KEEP_ALIVE_TIME = "http_socket_keep_alive_time";
    @NotNull
    public static final String HTTP_URL_TRANSFER_LIST = "http_url_transfer_list";
    /**
     * The stored key carries a _new suffix that the constant name lacks.
     */
    @NotNull
    public static final String IMAGE_LOAD_TIME_CONFIG = "image_load_time_config_new";
    /**
     * The beta and stable image quality settings are two independent keys, and nothing here
     * chooses between them.
     */
    @NotNull
    public static final String IMAGE_QUALITY_CONFIG_BETA = "image_quality_config_beta";
    @NotNull
    public static final String IMAGE_QUALITY_CONFIG_STABLE = "image_quality_config_stable";
    @NotNull
    public static final String IM_NOTIFYCATION_CONFIG = "im_notifycation_config";
    @NotNull
    public static final String IS_SP_BLOCK_HANDLE = "is_sp_block_handle";
    @NotNull
    public static final String KEY_BIUGO_TEST = "biugo_test";
    @NotNull
    public static final String KEY_CRASH_PROTECT_SWITCH = "crashprotectswitch";
    @NotNull
    public static final String KEY_CRASH_PROTECT_TIMES = "crashprotecttimes";
    @NotNull
    public static final String LOGIN_METHOD_WEIGHT_CONFIG = "login_method_weight_config";
    /**
     * The value starts with new_ and mentions images: "new_material_image_limit_number".
     */
    @NotNull
    public static final String MATERIAL_LIMIT_NUMBER = "new_material_image_limit_number";
    @NotNull
    public static final String MATERIAL_MAKEBUTTON_TEXT = "material_makebutton_text";
    @NotNull
    public static final String MATERIAL_MAKE_UPLOAD_WAIT_TIME = "material_make_upload_wait_time";
    @NotNull
    public static final String MATERIAL_SILENT_DOWNLOAD = "material_silent_download";
    @NotNull
    public static final String MOBILE_COUNTRY_CODE = "mobile_country_code";
    @NotNull
    public static final String MUSIC_ALBUM_CHOOSE_COUNT = "music_album_choose_count";
    @NotNull
    public static final String MUSIC_CROP_MP3 = "music_crop_mp3";
    /**
     * The base key and its _http, _https and _quic variants are four separate entries, not one
     * entry with sub-fields.
     */
    @NotNull
    public static final String NET_PROTOCOL_CONFIG = "net_protocol_config";
    @NotNull
    public static final String NET_PROTOCOL_CONFIG_HTTP = "net_protocol_config_http";
    @NotNull
    public static final String NET_PROTOCOL_CONFIG_HTTPS = "net_protocol_config_https";
    @NotNull
    public static final String NET_PROTOCOL_CONFIG_QUIC = "net_protocol_config_quic";
    /**
     * The three NET_SUPPORT_CORNET keys share a prefix but are independent entries for country,
     * percent and url.
     */
    @NotNull
    public static final String NET_SUPPORT_CORNET_COUNTRY = "net_support_cornet_country";
    @NotNull
    public static final String NET_SUPPORT_CORNET_PERCENT = "net_support_cornet_percent";
    @NotNull
    public static final String NET_SUPPORT_CORNET_URL = "net_support_cornet_url";
    @NotNull
    public static final String NET_USE_RECOMMEND_API_HOST = "net_use_recommend_api_host";
    /**
     * For the challenge, IM and short-link flags, the word open comes at the end of the value, as
     * in "challenge_share_open". OPEN_USER_RELATIONSHIP keeps it at the front.
     */
    @NotNull
    public static final String OPEN_CHALLENGE_SHARE_FLAG = "challenge_share_open";
    @NotNull
    public static final String OPEN_IM_FUNCTION_FLAG = "im_function_open";
    @NotNull
    public static final String OPEN_SHORT_SHARE_LINK = "biugo_short_share_link_open";
    @NotNull
    public static final String OPEN_USER_RELATIONSHIP = "open_user_relationship";
    /**
     * Quality and scale each come as a general key and a _for_personal key, four entries in all.
     */
    @NotNull
    public static final String OSS_IMAGE_COMPRESS_CONFIG_QUALITY = "oss_image_compress_config_quality";
    @NotNull
    public static final String OSS_IMAGE_COMPRESS_CONFIG_QUALITY_FOR_PERSONAL = "oss_image_compress_config_quality_for_personal";
    @NotNull
    public static final String OSS_IMAGE_COMPRESS_CONFIG_SCALE = "oss_image_compress_config_scale";
    @NotNull
    public static final String OSS_IMAGE_COMPRESS_CONFIG_SCALE_FOR_PERSONAL = "oss_image_compress_config_scale_for_personal";
    @NotNull
    public static final String PLAYER_CRONET_CONFIG = "player_cronet_config";
    @NotNull
    public static final String PUBLISH_CLOSE_TIMEOUT = "publish_close_timeout";
    @NotNull
    public static final String PUBLISH_SLOW_TIP_INTERVAL = "publish_slow_tip_interval";
    @NotNull
    public static final String PUSH_FOREGROUND_SHOW_SWITCH = "push_foreground_show_switch";
    @NotNull
    public static final String PUSH_GATEWAY_UNREAD_CONFIG = "push_gateway_unread_config";
    @NotNull
    public static final String PUSH_NEW_OUTLINE_MSG_SWITCH = "push_new_outline_msg_switch";
    @NotNull
    public static final String PUSH_SDK_LONG_CONNECTION_SWITCH = "push_sdk_long_connection_switch";
    @NotNull
    public static final String PUSH_UNREAD_CONFIG = "push_unread_config";
    @NotNull
    public static final String PUSH_UNREAD_DATA = "push_unread_data";
    @NotNull
    public static final String QUERY_SERVER_COUNTRY = "query_server_country";
    @NotNull
    public static final String RECORD_FEEDBACK_COUNT = "record_feedback_count";
    @NotNull
    public static final String RECORD_MATERIAL_ENTRY = "record_material_entry";
    @NotNull
    public static final String SATELLITE_CONFIG = "satellite_config";
    @NotNull
    public static final String SDK_ENCODE_PARAM = "sdk_encode_param";
    @NotNull
    public static final String SDK_ENCODE_WHITELIST = "sdk_encode_whitelist";
    /**
     * These two SDK keys drop the sdk_ prefix in their values: "media_recorder_settings" and
     * "media_transvod_settings".
     */
    @NotNull
    public static final String SDK_MEDIA_RECORDER_SETTINGS = "media_recorder_settings";
    @NotNull
    public static final String SDK_MEDIA_TRANSVOD_SETTINGS = "media_transvod_settings";
    @NotNull
    public static final String SERVICE_EXPORT_TIMEOUT_SECOND = "service_export_timeout_second";
    @NotNull
    public static final String SHARE_OFFICIAL_RESTID = "share_official_restid";
    @NotNull
    public static final String SHARE_SETTING = "share_setting";
    @NotNull
    public static final String SHARE_USE_SHORTLINK = "share_use_shortlink";
    /**
     * The four SHELL keys share only their shell_ prefix, and each one is a separate entry.
     */
    @NotNull
    public static final String SHELL_ADD_WATERMARK = "shell_add_watermark";
    @NotNull
    public static final String SHELL_MATERIAL_LIST = "shell_material_list";
    @NotNull
    public static final String SHELL_SHARE_DIALOG_LIMIT_COUNT = "shell_share_dialog_limit_count";
    @NotNull
    public static final String SHELL_SHOW_PROMOTE = "shell_show_promote";
    /**
     * The value leaves out the word time: "short_video_user_recommend_gap_for_a_uid".
     */
    @NotNull
    public static final String SHORT_VIDEO_USER_RECOMMEND_TIME_GAP_FOR_A_UID = "short_video_user_recommend_gap_for_a_uid";
    @NotNull
    public static final String STOP_FINALIZER_WATCH_DOG = "stop_finalizer_watch_dog";
    @NotNull
    public static final String TEMPLATE_BASEVIDEOVIEW_HARD_DECODE_SETTING = "template_basevideoview_hard_decode_setting";
    @NotNull
    public static final String UPLOAD_BIG_FILE_SIZE = "upload_big_file_size";
    /**
     * The value adds a biugo_ prefix that the constant name lacks.
     */
    @NotNull
    public static final String UPLOAD_BY_GOOGLE = "biugo_upload_by_google";
    @NotNull
    public static final String UPLOAD_LOCALVIDEO_MAXSIZE = "upload_localvideo_maxsize";
    /**
     * The word order differs from the name: the value is "upload_template_max_img".
     */
    @NotNull
    public static final String UPLOAD_TEMPLATE_IMG_MAX = "upload_template_max_img";
    @NotNull
    public static final String UPLOAD_TEXTURE_TYPE = "upload_texture_type";
    @NotNull
    public static final String USER_CONTACTS_UPLOAD_INTERVAL = "user_contacts_upload_interval";
    @NotNull
    public static final String USE_CPU_MATTING_BLACKLIST = "use_cpu_matting_blacklist";
    /**
     * The value runs native and window together: "use_nativewindow".
     */
    @NotNull
    public static final String USE_NATIVE_WINDOW = "use_nativewindow";
    /**
     * Level and level_2 are two distinct keys.
     */
    @NotNull
    public static final String VIDEO_BIT_RATE_LEVEL = "video_bit_rate_level";
    @NotNull
    public static final String VIDEO_BIT_RATE_LEVEL_2 = "video_bit_rate_level_2";
    /**
     * The value is plural, "video_export_params", while the name is singular.
     */
    @NotNull
    public static final String VIDEO_EXPORT_PARAM = "video_export_params";
    @NotNull
    public static final String VIDEO_IMAGE_NETWORK_TYPE = "video_image_network_type";
    @NotNull
    public static final String WEBSOCKET_ENABLE = "websocket_enable";
    @NotNull
    public static final String WEB_RESOURCE_CONFIG = "web_resource_config";
    /**
     * The trailing underscore means this value forms a full key only once something is appended;
     * for example, adding "a" gives "whatsapp_share_desc_plan_a".
     */
    @NotNull
    public static final String WHATSAPP_SHARE_DESC_PREFIX = "whatsapp_share_desc_plan_";
    /**
     * A single shared instance. Every field is static, so INSTANCE holds no state of its own and
     * only gives callers an object reference.
     */
    public static final AppConfigDef INSTANCE = new AppConfigDef();

    /**
     * The constructor is private, so INSTANCE is the only object of this class, and because the
     * class is final it cannot be extended.
     */
    private AppConfigDef() {
        super();
    }
}
