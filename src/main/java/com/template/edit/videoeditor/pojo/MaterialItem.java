/*
 * Describes one template material as delivered in JSON, feeding list UI through
 * MaterialDisplayInfo and the editor through inputList. extendInfo is a raw JSON string, parsed
 * lazily into MaterialExtend for the share text. The video URL is chosen between a normal and a
 * low variant, stripped of its query and hashed into a file name under the local video cache, and
 * isDownloaded checks that file. needReload compares camera input types between two materials, and
 * localMaterial and localMaterial2 build items from bundled asset JSON.
 */
package com.template.edit.videoeditor.pojo;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.template.edit.videoeditor.ConfigKeys;
import com.template.edit.videoeditor.util.MainHandler;
import com.template.util.AppCacheFileUtil;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.StringUtil;
import com.template.util.StringsKt;
import com.template.util.pref.CommonPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class MaterialItem implements MaterialDisplayInfo, Serializable{

    /**
     * The AD_ and EXTERNAL_AD_ pairs share the values 1 and 2, so an action value alone does not
     * tell which pair it belongs to.
     */
    public static final int AD_JUMP = 1;
    public static final int AD_DOWNLOAD = 2;
    public static final int EXTERNAL_AD_JUMP = 1;
    public static final int EXTERNAL_AD_DOWNLOAD = 2;

    public static String TYPE_AD = "ad"; // 状态默认为1，type为ad，AD 为跳转/下载 action，biId 0
    public static String TYPE_EXTERNAL_AD = "external_ad";
    public static String TYPE_POSITION = "position";

    // 对应AiType
    public static final int AI_TYPE_NORMAL = 0; // 用户上传 默认
    public static final int AI_TYPE_AI_TEMPLATE = 1; // 成片模板
    public static final int AI_TYPE_AI_VIDEOTEMPLATE = 2; // 视频模板
    public static final int AI_TYPE_AI_FACE = 4; // 人像/ai_face 模板

    public int action;
    public int id;
    public String extendInfo; // web json 里带过来的任意kv：icon dispatchid shareLink shareTitle包括自定义的title之类的
    //用于aiface，true 为包含云端素材，false为不包含云端素材
    public boolean openServerMerge;
    //aiface， 用于是否显示包含云端/不包含云端
    public boolean onlyServerMerge;
    public List<MaterialFormItem> biForm; //提交参数需要占位符和型id一一对应


    public String server;   //融合参数


    //- 默认普通素材
    //情感相册：0 用户上传 1 成片模板 2视频模板 4 ai_face
    public int aiType;

    public String type; //默认普通素材
    public String biSubmitName; //提交按钮加载名称
    public String biBackground; //掉单时，背景处展示的图
    public String biPreviewImg;//内容页可左右划动可播放的素材

    public int iconType; //0 优质素材1热门,9 更多
    public String iconUrl;

    public String videoSource;
    public int mvMaster = 0; //是否为大师MV - 0否 - 1是
    //推荐列表面板展示字段
    public String biName;
    public long hashTag;
    public int subscrip;
    public int progress = 0;
    public boolean selected = false;
    public String biId;

    public String tag;  //推荐列表分类图标
    public String biImg;        //推荐列表展示图
    public String lowBiImg; // 小图,有保留
    public String lowBiPreviewImg;// 小封面
    public String authorName;
    public String biPreviewH5url;
    private String biPreviewVideo; // 内容页可左右划动可播放的素材
    public String description;
    public String smallType;
    public String strategy; // 云策略id

    public int sourceFrom;
    public int shareFrom;
    public String biCateType;  //用来区分情感相册类型

    public String dispatchId;
    private String lowVideoSource;   // 视频素材
    public List<String> keywords; // 标签
    public float score; // 分数
    public String coverDescription; // 封面描述
    public int watermark;

    public String actionUrl;
    private MaterialExtend extendInfoModel;

    public MultiCoverBean multiCover;
    public MultiVideoBean multiVideo;
    public VideoInputBean videoInput;
    public VideoOutputBean videoOutput;
    /**
     * Replaces an empty or null extendInfo with "{}" in place, so neither this getter nor
     * getExtendModel hands out an empty string.
     */
    public String getExtendInfo() {
        if(StringUtil.isEmpty(extendInfo)) {
            extendInfo = "{}";
        }
        return extendInfo;
    }
    /**
     * Parses extendInfo once and caches the model, so later changes to extendInfo are not
     * reparsed. An empty value is first replaced with "{}".
     */
    public MaterialExtend getExtendModel() {
        if(StringUtil.isEmpty(extendInfo)) {
            extendInfo = "{}";
        }
        if (extendInfoModel == null) {
            extendInfoModel = GsonUtil.fromJson(extendInfo, MaterialExtend.class);
        }
        return extendInfoModel;
    }

    /**
     * Puts the localized share title before a newline and the link: title "T" and link "L" give
     * "T\nL". With no title the result starts with the newline, and with no model it is "".
     */
    public String getShareTitle() {
        MaterialExtend model = getExtendModel();
        if(model != null) {
            String firstString = model.shareTitle != null ? model.shareTitle.stringByLanguage() : "";
            firstString = firstString + (model.shareLink != null ? "\n" + model.shareLink : "");
            return firstString;
        }
        return "";
    }

    //素材对应一组输入信息
    public List<InputBean> inputList;//提交参数需要占位符和型id一一对应

    /**
     * Maps sourceFrom codes to statistic strings: 23 gives "1", 999 gives "2", 21 gives "3", and
     * any other code gives "".
     */
    public String getSourceFromStatistic() {
        if (sourceFrom == 23) {
            // 一级页换脸
            return "1";
        } else if (sourceFrom == 999) {
            // 二级页
            return "2";
        } else if (sourceFrom == 21) {
            // 成片模板
            return "3";
        }
        return "";
    }

    public String imgUrl() {
        return biImg;
    }

    public String lowBiImg() {
        return lowBiImg;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }


    @Override
    public String imgDesc() {
        return biName;
    }

    @Override
    public String coverDesc() {
        return coverDescription;
    }

    @Override
    public String tag() {
        return tag;
    }

    @Override
    public String cateType() {
        return biCateType;
    }

    public int iconType() {
        return iconType;
    }

    public String iconUrl() {
        return iconUrl;
    }

    @Override
    public int subscript() {
        return subscrip;
    }

    @Override
    public boolean isMvMaster() {
        return mvMaster == 1;
    }

    /**
     * Returns the first of the '|'-separated preview images, or "" when there are none.
     */
    public String getPreviewImgUrl() {
        String[] previewImgUrls = getPreViewImgUrls();
        if (previewImgUrls == null || previewImgUrls.length == 0) {
            return "";
        }
        return previewImgUrls[0];
    }

    /**
     * Splits biPreviewImg on '|': "a.jpg|b.jpg" gives two URLs. An empty or null value gives null,
     * not an empty array.
     */
    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(biPreviewImg)) {
            return null;
        }

        return biPreviewImg.split("\\|");
    }
    public String getPreviewVideo() {
        return biPreviewVideo;
    }
    /**
     * Appends a fixed suffix to biId: "7" gives "7_WATERMASK".
     */
    public String getWaterPayBiId() {
        return biId + "_WATERMASK";
    }
    /**
     * With an empty biId, reads materialId from the query of actionUrl: "x=1&materialId=42" gives
     * "42". Pairs without exactly one '=' are skipped, and with no match, no query or no actionUrl
     * the empty biId is returned.
     */
    public String getBiIdOrMateriaId() {
        if (TextUtils.isEmpty(biId) && actionUrl != null) {
            //活跃搜索模板生成，biId为空，取配置的actionURL中的materiaId
            Uri uri = Uri.parse(actionUrl);
            String query = uri.getQuery();
            String[] params = query == null ? null : query.split("&");
            if (params != null && params.length > 0) {
                for (String param : params) {
                    // String.split drops trailing empty parts, so "materialId=" yields a single
                    // part and is skipped, just like "a=b=c".
                    String[] kv = param.split("=");
                    if (kv != null && kv.length == 2 && kv[0].equals("materialId")) {
                        return kv[1];
                    }
                }
            }
        }
        return biId;
    }
    /**
     * The pay and lock checks are fixed here: both states are 0 and every lock flag is false for
     * every item.
     */
    public int getPayState() {
        return 0;
    }
    public int getWaterPayState() {
        return 0;
    }
    public boolean isPayLock() {
        return false;
    }
    public boolean isWaterPayLock() {
        return false;
    }
    public boolean isPayWithADToast() {
        return false;
    }


    /**
     * Adds source_from with the given value, then from_flag with "26", to actionUrl through
     * StringsKt.addQueryParams.
     */
    public String getNavigationUrl(String sourceFrom) {
        final String initUrl = actionUrl;
        return StringsKt.addQueryParams(StringsKt.addQueryParams(initUrl, "source_from", sourceFrom), "from_flag", "26");
    }

    /**
     * Prints only biName and keywords.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" MaterialItem ");
        sb.append("{");
        sb.append("biName").append(" = ").append(biName).append(", ");
        sb.append("keywords").append(" = ").append(keywords);
        sb.append("}");
        return  sb.toString();
    }

    /**
     * Cuts the chosen video URL at its last '?': "v/a.mp4?w=720" gives "v/a.mp4". URLs that differ
     * only in the query therefore map to one local file.
     */
    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    /**
     * Builds the path as the LOCALVIDEO cache folder, then a folder named id_biId, then MD5.md5 of
     * resourceURL(). Two items with the same URL but different ids therefore get separate copies.
     */
    public String resourcePath() {
        return AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEO) + "/"
                + id+"_"+biId+ File.separator + videoFileNameFromUrl(resourceURL());
    }

    public String resourceFileName() {
        return videoFileNameFromUrl(resourceURL());
    }

    /**
     * Only checks that something exists at resourcePath; size and completeness are not checked.
     */
    public Boolean isDownloaded() {
        String resourcePath = resourcePath();
        KLog.d("MaterialItem", "isDownloaded resource path=" + resourcePath);
        if (resourcePath == null) {
            return false;
        }
        File file = new File(resourcePath);
        KLog.d("MaterialItem", "isDownloaded file exists?=" + file.exists());
        return file.exists();
    }

    private String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("?");
            if (index > -1) {
                return url.substring(0, index);
            }
        }

        return url;
    }

    /**
     * An empty or null URL gives "" instead of a hash.
     */
    private String videoFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return com.template.util.MD5.md5(url);
        }

        return "";
    }

    /**
     * Returns lowVideoSource when it is non-empty and MainHandler.isEnabled() is true. Otherwise
     * it returns videoSource, except that in a debuggable build the debugUseLower preference swaps
     * in lowVideoSource.
     */
    public String getVideoSource() {
        String videoUrl = videoSource ;
        if (!TextUtils.isEmpty(lowVideoSource) &&
                MainHandler.isEnabled()) {
            KLog.i("MaterialItem", "use lowVideoSource");
            return lowVideoSource;
        } else {
            if (BasicConfig.getInstance().isDebuggable()) {
                boolean use = CommonPref.instance().getBoolean(ConfigKeys.debugUseLower, false);
                if (use) {
                    KLog.i("MaterialItem", "debug set lowVideoSource");
                    videoUrl = lowVideoSource;
                }
            }
        }
        return videoUrl;
    }

    /**
     * Matches the type "camera" exactly; open_camera and full_camera do not count.
     */
    public boolean containCameraType() {
        if (inputList == null || inputList.isEmpty()) {
            return false;
        }
        for (InputBean inputBean : inputList) {
            if (inputBean.type.equals(InputBean.TYPE_CAMERA)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the same test as the first branch of getVideoSource, so it is true exactly when that
     * branch returns lowVideoSource.
     */
    public boolean videoSourceIsLower() {
        return !TextUtils.isEmpty(lowVideoSource) &&
                MainHandler.isEnabled();
    }
    /**
     * Builds an item from the bundled asset MusicAlbumLocalMaterialConfig.json through GsonUtil;
     * localMaterial2 does the same with ai_face.json.
     */
    public static MaterialItem localMaterial() {
        String content = contentsOfFileFromAssets("MusicAlbumLocalMaterialConfig.json");
        return GsonUtil.fromJson(content, MaterialItem.class);
    }

    public static MaterialItem localMaterial2() {
        String content = contentsOfFileFromAssets("ai_face.json");
        return GsonUtil.fromJson(content, MaterialItem.class);
    }

    /**
     * Reads the asset line by line as UTF-8 and joins the lines without newlines. Any Throwable is
     * logged and gives null, and the reader is closed in finally either way.
     */
    private static String contentsOfFileFromAssets(String name) {
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            InputStream stream = BasicConfig.getInstance().getAppContext().getAssets().open(name);
            reader = new BufferedReader(new InputStreamReader(stream,"utf-8"));
            String line = reader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                line = reader.readLine();
            }

            return stringBuilder.toString();
        } catch (Throwable e){
            KLog.e("MaterialItem", "contentsOfFileFromAssets", e);
            return null;
        } finally {
            FileUtil.safeClose(reader);
        }
    }

    /**
     * Returns false only in two cases. This item must have no inputs or a camera input; a null
     * input list counts as no inputs, as in containCameraType.
     * currentItem must have no inputs, a camera input, or a last input whose type ends in
     * "camera", such as open_camera or full_camera. A camera input needs at least one
     * multiCameraInfo entry, or get(0) throws.
     */
    public boolean needReload(MaterialItem currentItem) {
        // Starts as "camera" so that an empty or null input list passes the first check. Each
        // input overwrites it with its own type until the first camera input ends the loop.
        String currentItemResolutionWidth = "camera";
        for (InputBean input : this.inputList == null ? Collections.<InputBean>emptyList() : this.inputList) {
            currentItemResolutionWidth = input.type;

            int w = input.width;
            int h = input.height;
            if (!input.type.equals(InputBean.TYPE_CAMERA)) {
                continue;
            } else {
                InputBean.CameraInfo cameraInfo = input.multiCameraInfo.get(0);
                int width = cameraInfo.outputWidth;
                int height = cameraInfo.outputHeight;
                break;
            }
        }

        // At this point the value is "camera" only if this item had no inputs or had a camera
        // input; otherwise it holds the last input's type, so [image, video] gives "video" and a
        // reload.
        if (!currentItemResolutionWidth.equals(InputBean.TYPE_CAMERA)) {
            return true;
        }

        String existCurrentItemResolutionWidth = "camera";
        for (InputBean input : currentItem.inputList == null ? Collections.<InputBean>emptyList() : currentItem.inputList) {
            existCurrentItemResolutionWidth = input.type;
            int w = input.width;
            int h = input.height;
            if (!input.type.equals(InputBean.TYPE_CAMERA)) {
                continue;
            } else {
                existCurrentItemResolutionWidth = InputBean.TYPE_CAMERA;
                InputBean.CameraInfo cameraInfo = input.multiCameraInfo.get(0);
                int existWidth = cameraInfo.outputWidth;
                int existHeight = cameraInfo.outputHeight;

                break;
            }
        }
        // The first value is always "camera" here, so this tests whether currentItem's value ends
        // in "camera": [image, open_camera] gives "open_camera" and false, while [image] gives
        // "image" and true.
        if (!existCurrentItemResolutionWidth.endsWith(currentItemResolutionWidth)) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Items whose biCateType is "position" are type 2; all others are type 1.
     */
    public int getItemType() {
        if (TYPE_POSITION.equals(biCateType)) {
            return 2;
        }
        return 1;
    }

    /**
     * Delegates to the chooser, which picks the URL from this item.
     */
    @Override
    public String getMultPreImg(MultiResChooser multiResChooser) {
        return multiResChooser.getImageUrl(this);
    }

    public String getMultPreVideo(MultiResChooser multiResChooser) {
        return multiResChooser.getVideoUrl(this);
    }
}
