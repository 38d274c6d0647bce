/*
 * Helpers for material resources: naming and sizing downloads from their URLs, unpacking a
 * template archive on the io scheduler, and resolving font names to CDN addresses. unzipFile
 * clears the output folder, extracts the zip, then fills each missing image input of the
 * MaterialItem with a bundled asset picture; unzipAndMap and UnzipAndMapFunction wrap it so that
 * the url and both paths are emitted once unpacking ends. Font lookup sends one FontUrlRequest for
 * the whole name list and pairs each result with the name at the same position, so each lookup
 * path first checks that the response has one entry per name. fetchFontInfos does this reactively,
 * while FontUrlLookupFunction waits for the callback for up to three seconds.
 */
package com.template.list.materialresources.util;

import android.text.TextUtils;
import android.util.Pair;

import com.template.edit.network.http.HttpMasterV2;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.CachePolicy;
import com.template.edit.network.util.DataFrom;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.util.VideoFileUtil;
import com.template.edit.videoeditor.util.ZipExtractor;
import com.template.list.R;
import com.template.list.materialresources.DelegatingDisposable;
import com.template.list.materialresources.net.FontUrlRequest;
import com.template.list.materialresources.net.GetFontByNameResult;
import com.template.list.materialresources.net.GetFontByNameRsp;
import com.template.list.materialresources.pojo.FontItem;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import tv.athena.klog.api.KLog;
import tv.athena.util.common.FileUtils;

public class MaterialUtils {

    /**
     * 转换成视频名
     */
    public static String videoFileNameFromUrl(String url) {
        // The hash gives a fixed-form file name for any URL; null or empty input yields an empty
        // name instead of a hash.
        if (!TextUtils.isEmpty(url)) {
            return MD5.md5(url);
        }

        return "";
    }

    /**
     * 从url中获取文件大小 ，如果没有就默认返回20KB
     */
    public static float parseSizeKb(String url) {
        float defaultValue = 20f;
        float resultValue = defaultValue;
        if (TextUtils.isEmpty(url)) {
            return defaultValue;
        } else {
            // The size hint is the text between the last "size=" and the last "kb", e.g.
            // "a.zip?size=150kb&t=1" gives "150" and so 150.0.
            int sizeIndex = url.lastIndexOf("size=");
            int sizeEndIndex = url.lastIndexOf("kb");
            // If either marker is absent, or "kb" comes before "size=", the 20 KB default is kept.
            if (sizeIndex >= 0 && sizeEndIndex >= 0 && sizeEndIndex < url.length() - 1 && sizeIndex < sizeEndIndex) {
                String sizeStr = url.substring(sizeIndex + 5, sizeEndIndex);
                try {
                    float size = Float.parseFloat(sizeStr);
                    resultValue = size;
                } catch (NumberFormatException e) {
                    // A hint that is not a number, e.g. "size=abckb", also leaves the 20 KB
                    // default.
                    e.printStackTrace();
                }
            }
        }
        return resultValue;
    }

    /**
     * 从url中移除参数信息
     */
    public static String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Everything from the last '?' on is dropped, not only the size hint, e.g.
            // "a/b.zip?size=3kb" becomes "a/b.zip"; a URL without '?' is returned unchanged.
            int index = url.lastIndexOf("?");
            String destUrl = url;
            if (index > -1) {
                destUrl = url.substring(0, index);
            }

            return destUrl;
        } else {
            return url;
        }
    }

    /**
     * 解压模板文件, 并且执行一些预处理工作
     * 1. 扫描所有inputList中的 类型为image的 如果物料文件中没有对应的图片文件 从asset文件夹拷贝一张图片替代
     * 2. 扫描所有inputList中的 类型为multi_image的 如果物料文件中没有对应的图片文件 从asset文件夹拷贝一张图片替代
     */
    public static Observable<?> unzipAndMap(final String url, final String localPath, final String outPath, MaterialItem item) {

        //1. 先解压文件， 再做后续处理
        return unzipFile(localPath, outPath, item)
                .map(new Function<Object, Object[]>() {
                    @Override
                    public Object[] apply(Object o) throws Exception {
                        // Replaces the single unzip signal with an array ordered url, localPath,
                        // outPath, so subscribers read the values by position.
                        return new Object[]{url, localPath, outPath};
                    }
                });
    }

    /**
     * 解压文件夹
     *
     * @param zipFileString 压缩文件路径
     * @param outPathString 解压缩的路径
     */
    public static Observable<?> unzipFile(final String zipFileString, final String outPathString, MaterialItem item) {
        KLog.i("MaterialUtils", "unZipFile zipFileString=%s, outPathString=%s", zipFileString, outPathString);
        // Nothing runs until subscription, and the work then runs on the Schedulers.io() thread.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                //预处理，先清除输出目录已有的对象
                try {
                    // Clears the target first so files from an earlier extraction cannot mix with
                    // the new ones; a plain file at that path is deleted too. Failures here are
                    // only logged and extraction still runs.
                    File file = new File(outPathString);
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            File[] files = file.listFiles();
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    // .nomedia entries are kept; on Android they tell the media
                                    // scanner to skip the folder.
                                    if (!files[i].getAbsolutePath().endsWith(".nomedia")) {
                                        VideoFileUtil.deleteFile(files[i]);
                                    }
                                }
                            }
                        } else {
                            VideoFileUtil.deleteFile(file);
                        }
                    }
                } catch (Exception e) {
                    KLog.e("MaterialUtils", "unZipFile", e);
                }

                try {
                    ZipExtractor.unzip(zipFileString, outPathString);
                } catch (Exception e) {
                    // Thrown inside subscribe, this reaches the subscriber through onError with
                    // the localized unzip-failure message and the original cause.
                    throw new UnZipException(RuntimeContext.getApplicationContext().getString(R.string.str_app_unzip_fail), e);
                }

                //扫描文件中inputList字段信息
                if (item.inputList != null && !item.inputList.isEmpty()) {
                    // Counts only "image" inputs, so the fallback picture cycles through
                    // material_pg1 to material_pg5 by position among them: the third image input
                    // (index 2) gets material_pg3.png and the sixth (index 5) wraps back to
                    // material_pg1.png.
                    int index = 0;
                    for (int i = 0, len = item.inputList.size(); i < len; i++) {
                        InputBean inputBean = item.inputList.get(i);
                        if ("image".equalsIgnoreCase(inputBean.type)) {

                            File f = new File(outPathString, inputBean.path);
                            if (!f.exists()) {
                                //1. 默认图片文件不存在 , 从asset目录按序号选取一张图片作为默认输入
                                String assetName = "material_pg" + (index % 5 + 1) + ".png";
                                // The asset is copied into the target's folder under its own name
                                // and then renamed to the path the input expects.
                                FileUtil.copyAssets(BasicConfig.getInstance().getAppContext(), assetName, f.getParent());
                                KLog.w("MaterialUtils", "copy asset file " + assetName + " to : " + f.getAbsolutePath());
                                try {
                                    File des = new File(f.getParent(), assetName);
                                    des.renameTo(new File(outPathString, inputBean.path));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Advances for every image input, present or not, so the chosen
                            // picture depends on position rather than on how many were missing.
                            index++;
                        } else if ("multi_image".equalsIgnoreCase(inputBean.type)) {

                            List<InputMultiBean> multiBeans = inputBean.getMultiPath();
                            for (int j = 0; j < multiBeans.size(); j++) {
                                InputMultiBean multiBean = multiBeans.get(j);
                                File f = new File(outPathString, multiBean.path);
                                // Unlike single images, a multi-image slot is also replaced when
                                // its file is under 1000 bytes; the picture index j restarts at 0
                                // for each multi_image input.
                                if (!FileUtils.isFileExist(f.getAbsolutePath()) || f.length() < 1000L) {
                                    //1. 默认图片文件不存在 , 从asset目录按序号选取一张图片作为默认输入
                                    String assetName = "material_pg" + (j % 5 + 1) + ".png";
                                    KLog.w("MaterialUtils", "copy asset file " + assetName + " to : " + f.getAbsolutePath());
                                    FileUtil.copyAssets(BasicConfig.getInstance().getAppContext(), assetName, f.getParent());
                                    try {
                                        File des = new File(f.getParent(), assetName);
                                        des.renameTo(new File(f.getAbsolutePath()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // The emitted object carries no data; it only marks that extraction and filling
                // have finished.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread. A request failure
     * arrives as onError, while a response with the wrong entry count is filtered out, so the
     * stream completes without emitting anything.
     */
    public static Observable<ArrayList<FontItem>> fetchFontInfos(String fontDownloadDir, List<String> fontNames) {
        return Observable.<GetFontByNameRsp>create(emitter -> requestFontNames(fontNames, emitter))
                .filter(rsp -> isResponseValid(fontNames, rsp))
                .map(rsp -> buildFontItems(fontNames, fontDownloadDir, rsp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    private static void requestFontNames(List fontNames, ObservableEmitter<GetFontByNameRsp> emitter) throws Exception {
        FontUrlRequest request = new FontUrlRequest(fontNames);
        // onSuccess completes the stream after the first response, so at most one item is emitted.
        HttpMasterV2.INSTANCE.request(request, CachePolicy.CACHE_NET, new ResultCallback<GetFontByNameRsp>() {
            @Override
            public void onFailure(DataFrom dataFrom, HttpError error) {
                emitter.onError(new Throwable(error.message));
            }

            @Override
            public void onSuccess(DataFrom dataFrom, GetFontByNameRsp object) {
                emitter.onNext(object);
                emitter.onComplete();
            }
        });
    }

    private static boolean isResponseValid(List<String> fontNames, GetFontByNameRsp responseData) throws Exception {
        // Results are matched to names by index, so a null response or any count mismatch is
        // rejected.
        return responseData != null && responseData.size() == fontNames.size();
    }

    /**
     * Result i is paired with fontNames.get(i), and the local path is built as folder, separator,
     * name and ".ttf", e.g. "/fonts" and "Roboto" give "/fonts/Roboto.ttf".
     */
    private static ArrayList<FontItem> buildFontItems(List<String> fontNames, String fontDownloadDir, GetFontByNameRsp rsp) throws Exception {
        ArrayList<FontItem> fontItems = new ArrayList<>();
        for (int i = 0; i < rsp.size(); i++) {
            GetFontByNameResult fontResult = rsp.get(i);
            FontItem fontItem = new FontItem();
            fontItem.fontName = fontNames.get(i);
            fontItem.localPath = fontDownloadDir + File.separator + fontItem.fontName + ".ttf";

            // Entries without a CDN URL are left out, so the returned list can be shorter than
            // fontNames.
            if (fontResult != null && !TextUtils.isEmpty(fontResult.cdnUrl)) {
                fontItem.cdnUrl = fontResult.cdnUrl;
                // Marks the font as downloaded when that .ttf file already exists.
                fontItem.downloaded = FileUtil.checkIfFileExists(fontItem.localPath);
                fontItems.add(fontItem);
            }
        }
        return fontItems;
    }

    /**
     * Has the same output as unzipAndMap, but as a Function that can be used in a flatMap; the
     * Pair passed to apply is not read, and the stored paths and item are used instead.
     */
    static final class UnzipAndMapFunction implements Function<Pair<String, String>, ObservableSource<?>> {
        final MaterialItem item;
        final String localPath;
        final String outPath;
        final String url;

        UnzipAndMapFunction(MaterialItem materialItem, String localPath, String outPath, String url) {
            this.item = materialItem;
            this.localPath = localPath;
            this.outPath = outPath;
            this.url = url;
        }

        public ObservableSource<?> apply(Pair<String, String> downLoadInfo) throws Exception {
            return MaterialUtils.unzipFile(this.localPath, this.outPath, this.item)
                    .map(new Function<Object, Object[]>() {
                        public Object[] apply(Object o) throws Exception {
                            return new Object[]{url, localPath, outPath};
                        }
                    });
        }
    }

    static final class MarkDownloadedFontsFunction implements Function<ArrayList<FontItem>, ArrayList<FontItem>> {
        MarkDownloadedFontsFunction() {
        }

        /**
         * Only switches downloaded from false to true when the file now exists and never clears
         * it; a null list is passed through.
         */
        public ArrayList<FontItem> apply(ArrayList<FontItem> fontItems) throws Exception {
            if (fontItems != null) {
                for (FontItem item : fontItems) {
                    if (!item.downloaded && new File(item.localPath).exists()) {
                        item.downloaded = true;
                    }
                }
            }
            return fontItems;
        }
    }

    /**
     * Looks up CDN URLs synchronously inside apply by blocking until the HTTP callback counts down
     * a latch or three seconds pass, and returns only fonts that still need downloading.
     */
    static final class FontUrlLookupFunction implements Function<List<String>, ObservableSource<ArrayList<FontItem>>> {
        boolean success;
        ArrayList<FontItem> fonts;
        DelegatingDisposable disposable;
        List fontNames;
        String fontDir;

        FontUrlLookupFunction(DelegatingDisposable delegatingDisposable, List list, String str) {
            fontNames = list;
            fontDir = str;
            disposable = delegatingDisposable;
        }

        public ObservableSource<ArrayList<FontItem>> apply(List<String> list) throws Exception {
            final CountDownLatch countdownLatch = new CountDownLatch(1);
            final AtomicReference<ArrayList<FontItem>> callResult = new AtomicReference<ArrayList<FontItem>>();
            // success and fonts are reset on each call so values from an earlier lookup are not
            // carried over.
            success = false;
            fonts = null;
            FontUrlRequest request = new FontUrlRequest(list);
            // The latch and the request's hash code are handed to the disposable before the
            // request is sent.
            disposable.setLatch(countdownLatch);
            disposable.setTag(request.hashCode());
            // ONLY_NET skips any cache, so each lookup goes to the network.
            HttpMasterV2.INSTANCE.request(request, CachePolicy.ONLY_NET, new ResultCallback<GetFontByNameRsp>() {

                @Override
                public void onFailure(DataFrom dataFrom, HttpError error) {
                    success = false;
                    countdownLatch.countDown();
                }

                @Override
                public void onSuccess(DataFrom dataFrom, GetFontByNameRsp object) {
                    // Once disposed, a response is dropped and the latch is released with no
                    // result.
                    if (disposable.isDisposed()) {
                        success = false;
                        countdownLatch.countDown();
                        return;
                    }
                    // The count is compared with the constructor's fontNames, while names are read
                    // from the list passed to apply, so both lists are expected to line up.
                    if (object != null && object.size() == fontNames.size()) {
                        final ArrayList<FontItem> built = new ArrayList<FontItem>();
                        for (int i = 0; i < object.size(); i++) {
                            GetFontByNameResult item = object.get(i);
                            FontItem fontItem = new FontItem();
                            // A font with no CDN URL is marked downloaded and left out of the
                            // result, so the result holds only fonts that have a URL.
                            if (item == null || TextUtils.isEmpty((item).cdnUrl)) {
                                fontItem.fontName = list.get(i);
                                fontItem.localPath = fontDir + File.separator + fontItem.fontName + ".ttf";
                                fontItem.downloaded = true;
                            } else {
                                fontItem.fontName = list.get(i);
                                fontItem.cdnUrl = item.cdnUrl;
                                fontItem.localPath = fontDir + File.separator + fontItem.fontName + ".ttf";
                                fontItem.downloaded = false;
                                built.add(fontItem);
                            }
                        }
                        callResult.set(built);
                        countdownLatch.countDown();
                    } else {
                        success = false;
                        countdownLatch.countDown();
                    }
                }
            });

            try {
                // The wait is capped at 3 seconds; on timeout or interrupt the code goes on with
                // whatever result has been set, and a callback arriving later is not read.
                countdownLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<FontItem> callFonts = callResult.get();
            success = callFonts != null;
            fonts = callFonts;
            // No result while still active, from failure, mismatch or timeout, becomes an error
            // for the stream; when disposed, an empty list is returned instead.
            if (callFonts == null && !disposable.isDisposed()) {
                throw new Exception("get font name url list error");
            }
            ArrayList<FontItem> result = callFonts;
            return Observable.just(result == null ? new ArrayList<FontItem>() : result);
        }
    }
}
