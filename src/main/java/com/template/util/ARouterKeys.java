/*
 * Collects the string constants used with ARouter: extra names for values passed between pages,
 * provider service paths, and page route paths. Callers and registered targets share one spelling
 * through these constants, and @Keep stops shrinking from removing or renaming them.
 */
package com.template.util;

import android.support.annotation.Keep;

/**
 * Set the key for ARouter.
 *
 */

@Keep
public class ARouterKeys {

    /**
     * 为ARouter变量列表KEY
     */
    @Keep
    public interface Keys {
        /**
         * Interface fields are implicitly public static final, so each entry is a compile-time
         * constant that gets inlined into callers. A changed value therefore only takes effect in
         * code that is recompiled.
         */
        String KEY_VIDEO_DIR = "video_dir";
        String KEY_AIVIDEO_LASTUPLOAD = "last_url";
        String USER_DETAIN = "userDetain";
        /**
         * BI_ID and KEY_BI_ID further down both hold "bi_id", so an extra written under one is
         * read back under the other.
         */
        String BI_ID = "bi_id";
        String AROUTER_PATH = "arouterPath";
        String SKIP_COMMAND = "skipCommand";
        String AUTO_DOWNLOAD_RESOURCE = "downloadRes";
        //视频id
        String VIDEO_ID = "resId";
        String KEY_SHARE_2_UID = "share_2_uid";
        String KEY_SHARE_2_NICK = "share_2_name";
        String KEY_BI_ID = "bi_id";
        String VIDEO_DTO = "videoDto";
        String FROM_FLAG = "fromFlag";
        String HASH_TAG = "hashTag";
        String PLAYID = "playid";
        String CHALLENGE_SOURCE_FROM = "challenge_from";
        String CHALLENGE_VIDEO_TYPE = "challenge_video_type";
        String KEY_WIDTH = "width";
        String KEY_HEIGHT = "height";
        String KEY_COVER_URL = "cover_url";
        String KEY_DURATION = "duration";
        String MUSIC_TAG_ID = "musicTagId";
        String TOPIC_ID = "topic_id";
        String EXPRESSION_ID = "expression_id";

        /**
         * EXT_USER and EXT_PUSH_ID sit apart from the other extras, but the same rule holds: only
         * the string value matters at runtime.
         */
        String EXT_USER = "user";
        String EXT_PUSH_ID = "ext_push_id";
    }

    /**
     * Paths under which provider services are looked up. Each value must match the path the
     * provider registers with.
     */
    @Keep
    public interface Provider {
        String SelectImageProvider = "/webProvider/selectImage/provider";
        String CustomHeaderProvider = "/webProvider/customHead/provider";
        String NorToastProvider = "/appProvider/norToast/provider";
        String NorOpenThirdApp = "/appProvider/openThirdApp/provider";
    }

    /**
     * ARouter页面地址，功能提供者只要提供一个页面地址就可以让外部调用。
     */
    @Keep
    public interface PagePath {
        /**
         * By default ARouter takes the first path segment as the route group, so these entries
         * fall into groups such as main, app, material, ai and deepfusion.
         */
        String MainActivity = "/main/mainActivity"; //主页
        String SharePath = "/share/sharepath"; //分享
        String MePath = "/app/me"; //个人界面
        String MeDraftEditCenterPath = "/app/me_draft_edit_center"; //草稿箱
        String SettingPath = "/app/settingpath"; // 设置
        String MaterialEditPath = "/app/domake"; // 制作界面
        String MaterialListPath = "/app/clist"; // 模板列表
        String MaterialPreviewPath = "/app/materialpreview";
        String MaterialLibraryPath = "/app/materiallibrary";
        String MaterialLibraryMainPath = "/app/materiallibrarymain";
        String materialEditResult = "/material/editResult";
        String MaterialMusic = "/material/music";
        String RecomVideoPreview = "/app/recomVideoPreview";
        String MaterialVideos = "/material/videos";
        String ChallengeVideos = "/search/challengeVideos";
        String imConversationList = "/im/conversationList";
        String imChatActivity = "/im/conversationDetails";
        String toServerPostShare = "/app/serverPostShare";
        String topicMaterial = "/topic/do";
        String LOCAL_VIDEO = "/LocalVideo/Activity";

        String magicvideoActivity = "/app/magicvideo";

        /**
         * This is the only page path here that ends with a slash, and it is passed on exactly as
         * written.
         */
        String RecordPath = "/Record/Activity/";//拍摄

        String ExWebviewPath = "/web/exweb"; // 外部链接网页
        String WebviewPath = "/web/interweb";//内部web

        String PhotoSelectActivity = "/deepfusion/PhotoSelectActivity"; //AI 换脸
        String PhotoRecordActivity = "/deepfusion/PhotoRecordActivity"; //AI 换脸
        String DeepFusionMakeActivity = "/deepfusion/DeepFusionMakeActivity"; //AI 换脸
        String DeepFusionShareActivity = "/deepfusion/DeepFusionShareActivity"; //AI 换脸
        String aiTemplateActivity = "/ai/template"; //AI 模板
        String aiVideoPublish = "/ai/videoPublish";     // AI 发布
        String aiVideoShare = "/ai/video/share";     // AI  分享
        String aiVideoSynthesis = "/ai/video/synthesis";     //AI 合成
        String aiVideoMaterial = "/ai/videoMaterial";  //AI 原素材
        String uploadMateralActivity = "/deepfusion/UploadMaterialActivity"; //上传素材
        /**
         * FullCameraPath is in group app and FullCameraGuidePath is in group guide, so the two
         * similar names resolve to different groups.
         */
        String FullCameraPath = "/app/CameraGuide"; //拍摄指导
        String FullCameraGuidePath = "/guide/fullCameraGuide"; //拍摄指导全屏Activity
    }


}
