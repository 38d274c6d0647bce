/*
 * Connects the video editor's media-picker interface to the app's resource selector, video cropper
 * and music store. Each start method opens a screen under a request code. The matching parse
 * method gets that requestCode, resultCode and Intent, reads the selection back, drops files that
 * are missing or unreadable, and wraps paths as UriResource with a fixed 10,000 ms duration. Image
 * and music parses also report a counted HiidoSDK event built from MaterialEditActivity's current
 * edit state. Image reports also carry the form-list position taken from the Bundle passed to
 * setExtras, so setExtras must run before parsing for that position to appear.
 */
package com.template.list.music.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.template.edit.resourceselector.filter.DurationSelectableFilter;
import com.template.edit.resourceselector.filter.DurationsSelectableFilter;
import com.template.edit.resourceselector.filter.FileTypeSelectableFilter;
import com.template.edit.resourceselector.filter.MediaPickerSelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourceSelector;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.media.TTSPrepareListener;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.list.R;
import com.template.list.edit.MaterialEditActivity;
import com.template.list.edit.MaterialEditBaseActivity;
import com.template.list.edit.state.MaterialSelection;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.util.RuntimeContext;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;
import com.template.util.toast.NorToast;
import com.template.util.videocropper.VideoCropperAPI;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.annotation.TypeOnly;

/**
 * Holds no state besides the extras Bundle and keeps no reference to the fragments or activities
 * it is handed; every picker result comes back through the caller's result callback and is passed
 * to a parse method.
 */
@TypeOnly
public class MediaPickerServiceImpl implements IMediaPicker {
    /**
     * Last Bundle given to setExtras. It is read only by getFormListPosition and stays null until
     * setExtras is called.
     */
    private Bundle bundle;

    @Override
    public void setExtras(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns -1 when no Bundle was set or it lacks the key. The reports turn this into a
     * one-based string: a stored 0 is sent as "1", and -1 is sent as an empty string.
     */
    int getFormListPosition() {
        Bundle bundle = this.bundle;
        return bundle != null ? bundle.getInt("position_in_form_list", -1) : -1;
    }

    /**
     * Passes every argument through unchanged, including the caller's preselected files and crop
     * options.
     */
    @Override
    public void startImagePickerForResult(@NonNull Fragment currentFragmen, int maxSize, int req, boolean preview,
                                          boolean multi, int selectableMin, int selectableMax, ArrayList<String> selectedFiles, ArrayList<CropOption> cropOptions) {
        launchImagePicker(currentFragmen, maxSize, req, preview, multi, selectableMin, selectableMax, selectedFiles, cropOptions);
    }

    @Override
    public void startImagePickerForResult(@NonNull Fragment currentFragment, int maxSize, int req, boolean multi, int selectableMin, int selectableMax) {
        launchImagePicker(currentFragment, maxSize, req, multi, false, selectableMin, selectableMax, new ArrayList<>(), null);
    }

    @Override
    public void startImagePickerForResult(@NonNull Fragment currentFragment, int allowMaxSize, int req, boolean multi) {
        // Any image format, one to allowMaxSize items.
        launchImagePicker(currentFragment, 0, req, multi, false, 1, allowMaxSize, new ArrayList<>(), null);
    }

    @Override
    public void startOnLineImagePickerForResult(Activity currentActivity, int req) {
        startOnlineImagePicker(currentActivity, req);

    }

    private void startOnlineImagePicker(Activity activity, int req) {
        if (activity == null) {
            return;
        }
    }

    /**
     * Preselected paths become LocalResource objects with only path set, so the selector opens
     * with them already marked. A null selectedFiles list would throw in the loop, and the shorter
     * overloads avoid that by passing an empty list.
     */
    private void launchImagePicker(Fragment currentFragmen, int maxSize, int req,
                                   boolean preview, boolean multi, int selectableMin, int selectableMax, ArrayList<String> selectedFiles, ArrayList<CropOption> cropOptions) {
        ArrayList<LocalResource> select = new ArrayList<>();
        for (String file : selectedFiles) {
            LocalResource localResource = new LocalResource();
            localResource.path = file;
            select.add(localResource);
        }
        List<String> tag = new ArrayList<>();
        FileTypeSelectableFilter fileFilter;
        // maxSize is a bit mask of allowed image formats; 0 allows every format
        if (maxSize == 0) {
            fileFilter = new FileTypeSelectableFilter(2);
        } else {
            // Each set bit adds extensions in a fixed order. For example, maxSize 3 (bits 1 and 2)
            // gives ["jpg", "jpeg", "png"], and 0x1F gives all six extensions.
            if ((maxSize & 1) != 0) {
                tag.add("jpg");
                tag.add("jpeg");
            }
            if ((maxSize & 2) != 0) {
                tag.add("png");
            }
            if ((maxSize & 8) != 0) {
                tag.add("webp");
            }
            if ((maxSize & 4) != 0) {
                tag.add("gif");
            }
            if ((maxSize & 0x10) != 0) {
                tag.add("bmp");
            }

            // A mask whose only bits lie above 0x10, such as 32, adds no extension and ends here
            // with the same filter as maxSize 0.
            if (tag.size() > 0) {
                fileFilter = new FileTypeSelectableFilter(1, tag.toArray(new String[tag.size()]));
            } else {
                fileFilter = new FileTypeSelectableFilter(2);
            }
        }
        // Uses the same loader class as the video and media pickers. Count limits and the request
        // code go straight to the selector, which returns its result to the fragment under req.
        ResourceSelector.with(currentFragmen)
                .selected(select)
                .mediaType(1)
                .loader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .multiSelect(preview)
                .preview(multi)
                .maxCount(selectableMax)
                .minCount(selectableMin)
                .filters(fileFilter)
                .cropOptions(cropOptions)
                .requestCode(req)
                .open();
    }

    /**
     * 解析从图片选择器返回的图片结果
     */
    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        // Tries the single-image parse first. The source tag stays "2" when it succeeds and
        // becomes "1" only when the fallback is used.
        UriResource result = parseSingleImage(requestCode, resultCode, data);
        String from = "2";
        if (result == null) {
            result = parseImageFallback(requestCode, resultCode, data);
            from = "1";
        }

        // The event is sent only when an image was obtained and an edit session with a material
        // exists. Without a session the result is still returned, just not reported.
        MaterialSelection state = MaterialEditActivity.getEditState();
        if (result != null && state != null && state.getMaterial() != null) {
            int position = getFormListPosition();

            Property p = new Property();
            p.putString("key1", state.getMaterial().biId);
            p.putString("key2", String.valueOf(state.getIndex()));
            p.putString("key3", state.getMaterial().dispatchId);
            p.putString("key4", state.getMaterial().strategy);
            p.putString("key5", String.valueOf(state.getMaterial().score));
            // key6 is the one-based form-list position, or empty when no position was stored.
            p.putString("key6", position >= 0 ? String.valueOf(position + 1) : "");
            p.putString("key7", from);
            HiidoSDK.instance().reportTimesEvent(0, "13601", "0006", p);
        }

        return result;
    }

    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        // parseImageList never returns null, so this report fires whenever an edit state with a
        // material exists, even if every file was dropped and the list is empty.
        List<UriResource> result = parseImageList(requestCode, resultCode, data);
        MaterialSelection state = MaterialEditActivity.getEditState();
        if (result != null && state != null && state.getMaterial() != null) {
            int position = getFormListPosition();

            Property p = new Property();
            p.putString("key1", state.getMaterial().biId);
            p.putString("key2", String.valueOf(state.getIndex()));
            p.putString("key3", state.getMaterial().dispatchId);
            p.putString("key4", state.getMaterial().strategy);
            p.putString("key5", String.valueOf(state.getMaterial().score));
            p.putString("key6", position >= 0 ? String.valueOf(position + 1) : "");
            p.putString("key7", "2");
            HiidoSDK.instance().reportTimesEvent(0, "13601", "0006", p);
        }

        return result;
    }

    /**
     * Looks only at the first selected entry and ignores any others. It returns null when the
     * selector gave nothing back or that first file cannot be read.
     */
    private UriResource parseSingleImage(int requestCode, int resultCode, Intent data) {
        List<LocalResource> path = ResourceSelector.obtainResult(resultCode, data);
        if (path == null || path.size() <= 0) {
            return null;
        }
        File file = new File(path.get(0).path);
        if (!file.exists() || !file.canRead()) {
            // The toast appends the LocalResource object itself, through string concatenation,
            // rather than its path field.
            NorToast.text(RuntimeContext.getApplicationContext().getString(R.string.str_app_image_no_find)
                    + path.get(0));
            return null;
        }
        // Keeps the path exactly as the selector returned it, while parseVideoResult converts to
        // an absolute path.
        return new UriResource(path.get(0).path, 10 * 1000L);
    }

    private UriResource parseImageFallback(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Unreadable or missing entries are skipped without a toast, and a null selection gives an
     * empty list. Order follows the selector's result.
     */
    private List<UriResource> parseImageList(int requestCode, int resultCode, Intent data) {
        List<LocalResource> selected = ResourceSelector.obtainResult(resultCode, data);
        List<UriResource> list = new ArrayList<>();
        if (null != selected) {
            for (LocalResource lr : selected) {
                File file = new File(lr.path);
                if (!file.exists() || !file.canRead()) {
                    continue;
                }
                list.add(new UriResource(lr.path, 10 * 1000L));
            }
        }
        return list;
    }

    @Override
    public void startVideoPickerForResult(@NonNull Fragment currentFragment, int maxDuration, String[] types, int req) {
        // Single-selection video picker. The caller's extension list and maxDuration go unchanged
        // into the type and duration filters.
        ResourceSelector.with(currentFragment)
                .mediaType(2)
                .loader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .multiSelect(false)
                .filters(new FileTypeSelectableFilter(1, types),
                        new DurationSelectableFilter(2, maxDuration))
                .requestCode(req)
                .open();
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Reads the first entry the same way as parseSingleImage, but with a video-specific
        // message and an absolute path in the result.
        List<LocalResource> path = ResourceSelector.obtainResult(resultCode, data);
        if (path == null || path.size() <= 0) {
            return null;
        }
        File file = new File(path.get(0).path);
        if (!file.exists() || !file.canRead()) {
            NorToast.text(RuntimeContext.getApplicationContext().getString(R.string.str_app_video_no_find)
                    + path.get(0));
            return null;
        }
        return new UriResource(file.getAbsolutePath(), 10 * 1000L);
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        // Reuses the image list parser, so each video gets the same 10,000 ms duration as an image
        // instead of its own length.
        return parseImageList(requestCode, resultCode, data);
    }

    @Override
    public void startVideoCropperForResult(@NonNull Fragment currentFragment, String inputVPath, String iOutputVPath, long outputDuration, int videoSPosX, int videoSPosY, int videoCropType, int videoMaxBR, int requestCode) {
        // Crops from time 0 with the progress display on, leaving only the output length and size
        // for the caller to choose.
        startVideoCropperForResult(currentFragment, inputVPath, iOutputVPath, 0, outputDuration, videoSPosX, videoSPosY, videoCropType, videoMaxBR, true, requestCode);
    }

    @Override
    public void startVideoCropperForResult(@NonNull Fragment currentFragment, String inputVPath, String iOutputVPath, long startTime, long outputDuration, int videoSPosX, int videoSPosY, int videoCropType, int videoMaxBR, boolean isShowProgress, int requestCode) {
        // Builder order does not matter here. open starts the cropper, whose result comes back
        // under requestCode and is read by parseVideoCropResult.
        VideoCropperAPI.with(currentFragment)
                .setCropType(videoCropType)
                .setInputVideoPath(inputVPath)
                .setOutputVideoPath(iOutputVPath)
                .setOutputStartTimeMs(startTime)
                .setOutputVideoDuration(outputDuration)
                .setOutputVideoSize(videoSPosX, videoSPosY)
                .setOutputBitrate(videoMaxBR)
                .setRequestCode(requestCode)
                .setFixProgress(isShowProgress)
                .open();
    }

    @Override
    public int parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // Returns the cropper's own integer result unchanged.
        return VideoCropperAPI.parseVideoCropperResult(requestCode, resultCode, data);
    }

    @Override
    public void startMusicPickerForResult(@NonNull Fragment currentFragmen, int maxDuration, String[] types, int code) {
        // The template's music input takes only a cut clip (InputMusicComponent reads its path).
        Axis.Companion.getService(IMusicStoreCore.class).setNeedRealClip(true);
        // maxDuration goes through integer division by 1000, so 15500 becomes 15 and anything
        // below 1000 becomes 0. The types argument is not used. The source tag
        // "music_from_template" is fixed.
        Axis.Companion.getService(IMusicStoreService.class).launchMusicStoreActivityByFragment(
                currentFragmen,
                code,
                maxDuration / 1000,
                "music_from_template"
        );
    }

    @Override
    public void startMusicPickerForResult(@NonNull Activity currentActivity, int maxDuration, String[] types, int code) {
        // Activity variant of the call above: it sets the same clip flag and uses the same
        // duration division, with an extra -1 argument to toMusicStoreActivityDefault.
        Axis.Companion.getService(IMusicStoreCore.class).setNeedRealClip(true);
        IMusicStoreService service = Axis.Companion.getService(IMusicStoreService.class
        );
        service.toMusicStoreActivityDefault(currentActivity, code, maxDuration / 1000, "music_from_template", -1);
    }

    @Override
    public void startMusicCropperForResult(@NonNull Fragment currentFragmen, String inputAPath, String oputputAPath,
                                           int durarion, String ilrcpath, String iOutCurveFile, int code) {
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        // The pick is reported on any RESULT_OK before the data is checked, so it is counted even
        // when the Intent is null or lacks music_info and null is returned.
        if (resultCode == Activity.RESULT_OK) {
            reportMusicPick();
            if (data != null) {
                MusicStoreInfoData storeInfoData = (MusicStoreInfoData) data.getParcelableExtra("music_info");
                if (storeInfoData == null) {
                    return null;
                }
                // Overrides the stored clip start only when the extra is present, because
                // getIntExtra would otherwise replace it with 0.
                if (data.hasExtra("music_start_time")) {
                    storeInfoData.mStartClipTime = data.getIntExtra("music_start_time", 0);
                }

                // Builds the display name as "singer - name". For example, singer "A" and name "B"
                // give "A - B", a null singer gives " - B", and both null give "".
                String singername = "";
                if (storeInfoData.singer != null) {
                    singername += storeInfoData.singer;
                }

                if (storeInfoData.name != null) {
                    singername += " - " + storeInfoData.name;
                }
                // Passes both the full track path and the clip path, with the clip start time, so
                // the consumer can choose either.
                return new MusicBean(singername, storeInfoData.musicPath, storeInfoData.imgUrl, storeInfoData.lyricUrl
                        , storeInfoData.musiClipPath, storeInfoData.mStartClipTime);
            }
        }
        return null;
    }

    /**
     * Sends the same five material fields as the image reports but under a different event id,
     * without the position or source fields. It is silently skipped when no edit session is
     * active.
     */
    private void reportMusicPick() {
        MaterialSelection state = MaterialEditActivity.getEditState();
        if (state == null || state.getMaterial() == null) return;

        Property p = new Property();
        p.putString("key1", state.getMaterial().biId);
        p.putString("key2", String.valueOf(state.getIndex()));
        p.putString("key3", state.getMaterial().dispatchId);
        p.putString("key4", state.getMaterial().strategy);
        p.putString("key5", String.valueOf(state.getMaterial().score));

        HiidoSDK.instance().reportTimesEvent(0, "13701", "0007", p);
    }

    @Override
    public int parseMusicCropResult(int requestCode, int resultCode, Intent data) {
        return 0;
    }

    @Override
    public void startMediaPickerForResult(@NonNull Fragment currentFragment, int max, String[] types, int select
            , int req, boolean multi) {
        // Defaults to selecting between 1 and 9 items.
        startMediaPickerForResult(currentFragment, max, types, select, req, multi, 1, 9);
    }

    @Override
    public void startMediaPickerForResult(@NonNull Fragment currentFragment, int max, String[] types, int select
            , int req, boolean multi, int minCount, int maxCount) {

        // Fills the full overload by position: max goes into type_media, outputAsp is 0, select
        // goes into max, preview is off, and the preselection, crop options and aspect list are
        // empty or null.
        startMediaPickerForResult(currentFragment, max, 0, types, select,
                req, multi, false, minCount, maxCount, new ArrayList<String>(), null, null);
    }

    @Override
    public void startMediaPickerForResult(@NonNull Fragment currentFragment, int type_media, int outputAsp, String[] types, int max, int req, boolean multi, boolean preview, int minCount, int maxCount, ArrayList<String> select, ArrayList<CropOption> cropOption, float[] inputAsps) {
        // As in launchImagePicker, select must be non-null, and each path becomes a preselected
        // LocalResource.
        ArrayList<LocalResource> list = new ArrayList<>();
        for (String f : select) {
            LocalResource lr = new LocalResource();
            lr.path = f;
            list.add(lr);
        }
        // Combines a type filter built from type_media, types and max with a
        // DurationsSelectableFilter built from inputAsps, which is null when reached from the
        // shorter overloads. The camera entry is hidden.
        ResourceSelector.with(currentFragment)
                .selected(list)
                .mediaType(3)
                .loader(MaterialEditBaseActivity.ImageSelectorLoader.class)
                .multiSelect(multi)
                .outputAspect(outputAsp)
                .preview(preview)
                .maxCount(maxCount)
                .minCount(minCount)
                .filters(new MediaPickerSelectableFilter(type_media, types, max), new DurationsSelectableFilter(inputAsps))
                .requestCode(req)
                .cropOptions(cropOption)
                .showCamera(false)
                .open();
    }

    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        // Like parseVideoResult, but returns just the absolute path string of the first readable
        // entry, or null.
        List<LocalResource> path = ResourceSelector.obtainResult(resultCode, data);
        if (path == null || path.size() <= 0) {
            return null;
        }
        File file = new File(path.get(0).path);
        if (!file.exists() || !file.canRead()) {
            NorToast.text("文件不存在或无法访问:" + path.get(0));
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public void getTTS(String introduce, String type, int pitch, int speed, int volume,
                       String timeFlag, @NonNull final TTSPrepareListener listener) {
    }

    /**
     * Adapts a file-download callback to TTSPrepareListener. Success ignores the returned pair and
     * only signals onDone, and failure wraps the throwable in a VideoEditException.
     */
    static class TtsDownloadObserver extends FileCallbackObserver<Pair<String, String>> {

        TTSPrepareListener listener;

        /**
         * The listener is stored without a null check, so a null listener would fail only when a
         * callback arrives.
         */
        TtsDownloadObserver(TTSPrepareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Pair<String, String> result) {
            this.listener.onDone();
        }

        @Override
        public void onFailure(Throwable throwable) {
            this.listener.onError(new VideoEditException("下载语音数据失败", throwable));
        }
    }
}
