package com.template.edit.videoeditor.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体资源选择器接口
 */
@Keep
public interface IMediaPicker {

    /** key: 资源在表单列表中的位置 */
    String KEY_POSITION_IN_FORM_LIST = "position_in_form_list";

    /** requestCode: 在线选择图片 */
    int REQUEST_CODE_PICK_ONLINE_IMAGE = 0x66;

    void setExtras(final Bundle bundle);

    /** 解析媒体选择结果 */
    String parseMediaResult(int requestCode, int resultCode, Intent data);

    /** 解析视频选择结果(多个) */
    List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data);

    /** 解析视频选择结果 */
    UriResource parseVideoResult(int requestCode, int resultCode, Intent data);

    /** 解析图片选择结果(多个) */
    List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data);

    /** 解析图片选择结果 */
    UriResource parseImageResult(int requestCode, int resultCode, Intent data);

    /** 解析音乐选择结果 */
    MusicBean parseMusicResult(int requestCode, int resultCode, Intent data);

    /** 解析视频裁减结果 */
    int parseVideoCropResult(int requestCode, int resultCode, Intent data);

    /** 解析音乐裁减结果 */
    int parseMusicCropResult(int requestCode, int resultCode, Intent data);

    /**
     * 选择视频
     * @param fragment the fragment
     * @param maxDuration the length (ms) the template takes from the video
     * @param mimeTypes mimeTypes
     * @param requestCode requestCode
     */
    void startVideoPickerForResult(final Fragment fragment,
                                   int maxDuration,
                                   final String[] mimeTypes,
                                   int requestCode);

    /**
     * 选择图片
     * @param fragment the fragment
     * @param imageType IMAGE_TYPE_* bits of the formats allowed (0: all)
     * @param requestCode requestCode
     * @param multi 是否多选
     * @param fixedNumber whether exactly maxSelectable images must be picked
     */
    void startImagePickerForResult(final Fragment fragment,
                                   int imageType,
                                   int requestCode,
                                   boolean multi,
                                   boolean fixedNumber,
                                   int minSelectable,
                                   int maxSelectable,
                                   ArrayList<String> rawSelectedList,
                                   ArrayList<CropOption> cropOptionList);

    /**
     * 选择视频或图片
     * @param fragment the fragment
     * @param minDuration the shortest video (ms) that may be picked
     * @param mimeTypes video types
     * @param maxDuration the longest video (ms) that may be picked, -1 for any
     * @param requestCode requestCode
     * @param multi 是否多选
     */
    void startMediaPickerForResult(final Fragment fragment,
                                   int minDuration,
                                   final String[] mimeTypes,
                                   int maxDuration,
                                   int requestCode,
                                   boolean multi);

    /**
     * 选择视频或图片
     * @param fragment the fragment
     * @param minDuration the shortest video (ms) that may be picked
     * @param mimeTypes video types
     * @param maxDuration the longest video (ms) that may be picked, -1 for any
     * @param requestCode requestCode
     * @param multi 是否多选
     * @param minSelectable 同时选择多个文件最小数目
     * @param maxSelectable 同时选择多个文件最大数目
     */
    void startMediaPickerForResult(final Fragment fragment,
                                   int minDuration,
                                   final String[] mimeTypes,
                                   int maxDuration,
                                   int requestCode,
                                   boolean multi,
                                   int minSelectable,
                                   int maxSelectable);

    /**
     * 选择视频或图片
     * @param fragment the fragment
     * @param minDuration the shortest video (ms) that may be picked
     * @param targetDuration the template's total length (ms)
     * @param mimeTypes video types
     * @param maxDuration the longest video (ms) that may be picked, -1 for any
     * @param requestCode requestCode
     * @param multi 是否多选
     * @param fixedNumber whether exactly maxSelectable items must be picked
     * @param minSelectable 同时选择多个文件最小数目
     * @param maxSelectable 同时选择多个文件最大数目
     * @param slotDurations per slot, the shortest video (s) it takes; may be null
     */
    void startMediaPickerForResult(final Fragment fragment,
                                   int minDuration,
                                   int targetDuration,
                                   final String[] mimeTypes,
                                   int maxDuration,
                                   int requestCode,
                                   boolean multi,
                                   boolean fixedNumber,
                                   int minSelectable,
                                   int maxSelectable,
                                   ArrayList<String> rawSelectedList,
                                   ArrayList<CropOption> cropOptionList,
                                   float[] slotDurations);

    /**
     * 裁减视频
     * 结果见 {@link #parseVideoCropResult(int, int, Intent)}
     *
     * @param fragment          the fragment
     * @param sourceVideo       SourceVideo Uri
     * @param resultVideo       Result Uri
     * @param videoWidth        视频宽
     * @param videoHeight       视频高
     * @param ratioType         the template's aspect ratio type
     * @param maxBitrate        output bitrate, 0 for the encoder's own
     * @param requestCode       ActivityResult requestCode
     */
    void startVideoCropperForResult(final Fragment fragment,
                                    final String sourceVideo,
                                    final String resultVideo,
                                    long durationMax,
                                    int videoWidth,
                                    int videoHeight,
                                    int ratioType,
                                    int maxBitrate,
                                    int requestCode);

    /**
     * 裁减视频
     * 结果见 {@link #parseVideoCropResult(int, int, Intent)}
     *
     * @param fragment          the fragment
     * @param sourceVideo       SourceVideo Uri
     * @param resultVideo       Result Uri
     * @param videoStartTimeMs  所选视频开始时间
     * @param durationMs        所选视频时长
     * @param videoWidth        视频宽
     * @param videoHeight       视频高
     * @param ratioType         the template's aspect ratio type
     * @param maxBitrate        output bitrate, 0 for the encoder's own
     * @param fixStart          whether the start stays where given
     * @param requestCode       ActivityResult requestCode
     */
    void startVideoCropperForResult(final Fragment fragment,
                                    final String sourceVideo,
                                    final String resultVideo,
                                    long videoStartTimeMs,
                                    long durationMs,
                                    int videoWidth,
                                    int videoHeight,
                                    int ratioType,
                                    int maxBitrate,
                                    boolean fixStart,
                                    int requestCode);

    /**
     * 选择音乐
     * @param activity the activity
     * @param maxDuration the length (ms) the template takes from the music
     * @param mimeTypes mimeTypes
     * @param requestCode requestCode
     */
    void startMusicPickerForResult(final Activity activity,
                                   int maxDuration,
                                   final String[] mimeTypes,
                                   int requestCode);

    /**
     * 选择音乐
     * @param fragment the fragment
     * @param maxDuration the length (ms) the template takes from the music
     * @param mimeTypes mimeTypes
     * @param requestCode requestCode
     */
    void startMusicPickerForResult(final Fragment fragment,
                                   int maxDuration,
                                   final String[] mimeTypes,
                                   int requestCode);

    /**
     * 裁减音乐
     * 结果见 {@link #parseMusicCropResult(int, int, Intent)}
     * @param fragment the fragment
     */
    void startMusicCropperForResult(final Fragment fragment,
                                    String sourcePath,
                                    String fileTitleArtist,
                                    int resultDuration,
                                    String templateTitle,
                                    String templateArtist,
                                    int requestCode);

    /**
     * 选择图片
     *
     * @param fragment        the fragment
     * @param maxSelectNumber 最大可选数
     * @param requestCode     requestCode
     * @param isMultiSelect   是否可以多张
     */
    void startImagePickerForResult(final Fragment fragment,
                                   int maxSelectNumber,
                                   int requestCode,
                                   boolean isMultiSelect);

    /**
     * 选择图片
     *
     * @param fragment        the fragment
     * @param imageType       IMAGE_TYPE_* bits of the formats allowed (0: all)
     * @param requestCode     requestCode
     * @param isMultiSelect   是否可以多张
     */
    void startImagePickerForResult(final Fragment fragment,
                                   int imageType,
                                   int requestCode,
                                   boolean isMultiSelect,
                                   int minSelectable,
                                   int maxSelectable);

    /**
     * 打开在线选择
     *
     * @param activity    the activity
     * @param requestCode {@link #REQUEST_CODE_PICK_ONLINE_IMAGE}
     */
    void startOnLineImagePickerForResult(final Activity activity, int requestCode);

    /**
     * With SOURCE retention, this annotation exists only for lint at compile time. It is absent
     * from the class file and does not restrict values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        // The constants are single bits, but this @IntDef is not declared with flag = true, so
        // lint accepts one constant here, not an OR of several. IMAGE_TYPE_ALL is not listed, so
        // it passes lint only where the parameter is a plain int, such as imageType in the longest
        // startMediaPickerForResult overload.
        IMAGE_TYPE_JPG,
        IMAGE_TYPE_PNG,
        IMAGE_TYPE_GIF,
        IMAGE_TYPE_WEBP,
        IMAGE_TYPE_BMP,
    })
    @interface ImageType {
    }

    /**
     * -1 has every bit set in two's complement, so ANDing it with any type bit below gives a
     * non-zero result.
     */
    int IMAGE_TYPE_ALL = -1;

    /**
     * Each type occupies its own bit: JPG=1, PNG=2, GIF=4, WEBP=8, BMP=16. A set of types
     * therefore fits in one int, for example JPG|PNG|WEBP = 1+2+8 = 11.
     */
    int IMAGE_TYPE_JPG      = 0x01;
    int IMAGE_TYPE_PNG      = 0x01 << 1;
    int IMAGE_TYPE_GIF      = 0x01 << 2;
    int IMAGE_TYPE_WEBP     = 0x01 << 3;
    int IMAGE_TYPE_BMP      = 0x01 << 4;

    /**
     * Serializable, so it can be carried as an Intent or Bundle extra. No serialVersionUID is
     * declared, so adding, removing or retyping fields changes the serialized form.
     */
    class CropOption implements Serializable {
        /**
         * An aspect or output field that was never set reads as -1.
         */
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        /**
         * Unlike the aspect and output fields, size and maxLength fields that were never set read
         * as 0.
         */
        public int width   = 0;
        public int height  = 0;

        /**
         * Both mask paths start as "" rather than null, so they are non-null unless a caller
         * assigns null.
         */
        public String maskFilePath   = "";
        public String maskBgFilePath = "";

        public int maxLength = 0;
        /**
         * Defaults to 3 rather than a -1 or 0 sentinel, so an untouched option already carries a
         * ratio type.
         */
        public int aspectRatioType = 3;
    }

    /**
     * TTS
     */
    void getTTS(String text, String directoryPath, int voiceType, int oral, int speed, String pitch, TTSPrepareListener listener);
}
