/*
 * Fills a template's multi-image slots with the images the user picked, then forwards the
 * component along the chain. The constructor collects the .ofeffect files under the resource
 * folder. processMultiImages then works on a worker thread: it copies or resizes each picked image
 * into its slot file, can write a portrait mask and an EXIF sidecar, and records slots whose
 * extension changed. replaceImageNamesInFile uses those records to rewrite the names inside the
 * .ofeffect files. Meanwhile an Rx timer reports progress up to 90, and finishProgressAnimation
 * carries it to 99 before the component is forwarded on the main thread.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.PortraitSegmenter;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.util.ImageExifUtils;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class InputMultiImageHandler extends ComponentChain {
    private static String TAG = "InputMultiImageHandler";
    private Context context;
    /**
     * Root folder of the template; slot paths and mask paths are resolved against it with
     * VideoEditOptions.getResAbsolutePath.
     */
    private String inputResourcePath;
    /**
     * Last value the timer reported, from 0 to 90. updateProgress writes it on the main thread,
     * and finishProgressAnimation reads it on the worker so the final run resumes where the timer
     * stopped.
     */
    private int progress = 0;

    /**
     * How copyOrResizeImage fills a fixed target size. FILL_BLUR draws the fitted image over a
     * blurred copy of itself that covers the canvas, FIT_CENTER draws only the fitted image, and
     * FILL_CENTER draws a covering, cropped image.
     */
    public enum FILL_MODE {
        FILL_BLUR,
        FIT_CENTER,
        FILL_CENTER
    }

    /**
     * Absolute paths of the .ofeffect files found under inputResourcePath; each one is rewritten
     * after the slots are filled, on both the success and the copy-error path.
     */
    private List<String> ofeffectPaths = new ArrayList<>();

    public InputMultiImageHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;

        // Scan failures are logged, not thrown. For example, listFiles returns null for a path
        // that is not a readable directory, so the loop throws and the handler keeps whatever
        // paths were found before that.
        try {
            collectOfeffectFiles(new File(inputResourcePath), ofeffectPaths);
        } catch (Exception e) {
            MLog.error(TAG, "initMultiConfig fail", e);
        }
    }

    /**
     * Walks the tree depth first. getExtension keeps the leading dot, so it is compared against
     * ".ofeffect"; a name like ".ofeffect" alone gives null and is skipped.
     */
    private void collectOfeffectFiles(File file, List<String> paths) {
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                collectOfeffectFiles(child, paths);
            } else {
                String ext = getExtension(child.getName());
                if (!StringUtil.isEmpty(ext) && ".ofeffect".equals(ext)) {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
    }

    @Override
    void process(@NonNull BaseComponent component, ComponentListener listener) {
        processMultiImages((MultiImageInputComponent) component, listener);
    }

    /**
     * Processes the multi-image component. onError or the later forward is the only result for the
     * listener; after an error nothing is forwarded.
     */
    void processMultiImages(@NonNull MultiImageInputComponent component, final ComponentListener listener) {
        InputBean inputBean = component.getInputBean();

        final List<UriResource> selectData = component.getSelectData();
        // With nothing picked, the component is forwarded at once, without progress reports or
        // file changes.
        if (selectData == null) {
            forward(component, listener);
            return;
        }

        long t1 = System.currentTimeMillis();
        // The timer starts before any work and is disposed on both the error and the success path.
        Disposable progressDisposable = startProgressTimer(listener);

        // The whole loop runs off the main thread, because copyOrResizeImage blocks on Glide's
        // get() and does file I/O.
        YYTaskExecutor.execute(() -> {
            List<String> oldPath = new ArrayList<>();
            List<String> newPath = new ArrayList<>();

            // Slots at index selectData.size() and beyond are left untouched, so only as many
            // slots as images picked are refilled.
            for (int i = 0; i < inputBean.multiPath.size(); i++) {
                if (i < selectData.size()) {
                    final InputMultiBean inputMultiBean = inputBean.getMultiPath().get(i);

                    UriResource source = selectData.get(i % selectData.size());
                    Uri uri = source.getUri();

                    File target = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, inputMultiBean.path));
                    // The old slot file is deleted first, so a renamed slot does not leave its old
                    // image behind.
                    FileUtil.deleteFile(target);

                    // Sidecar path built from the slot's original name, before any rename, so an
                    // existing .exif marks the slots that want EXIF carried over.
                    File exifFile = new File(target.getPath() + ".exif");
                    String sourceExt = getExtension(uri.getPath());
                    if (sourceExt == null) {
                        // No extension on the picked URI: keep the slot's own extension.
                        sourceExt = getExtension(inputMultiBean.path);
                    }

                    if (sourceExt != null) {
                        String targetExt = getExtension(inputMultiBean.path);
                        // A different source extension renames the slot. For example, with slot
                        // "img/a.png" and a picked ".jpg", both become "img/a.jpg", and the pair
                        // is recorded for the .ofeffect rewrite.
                        if (!sourceExt.equals(targetExt)) {
                            oldPath.add(inputMultiBean.path);

                            // String.replace swaps every occurrence of the old extension text in
                            // the slot path, not only the one at the end.
                            String temp = inputMultiBean.path.replace(targetExt, sourceExt);
                            target = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, temp));

                            inputMultiBean.path = temp;
                            newPath.add(inputMultiBean.path);
                        }

                        // Zero width and height tell copyOrResizeImage there is no fixed target
                        // size. Only slots with autoScaleFit pass their declared size.
                        float width = 0;
                        float height = 0;
                        if (inputMultiBean.autoScaleFit) {
                            width = inputMultiBean.width;
                            height = inputMultiBean.height;
                        }

                        // A slot is segmented only when multiVenusSegment has a non-empty mask
                        // path at the same index; such slots use FIT_CENTER instead of the blurred
                        // fill.
                        boolean segment = inputBean.multiVenusSegment != null && i < inputBean.multiVenusSegment.size()
                                && inputBean.multiVenusSegment.get(i).length() > 0;
                        try {
                            copyOrResizeImage(uri, target.getAbsolutePath(), width, height,
                                    segment ? FILL_MODE.FIT_CENTER : FILL_MODE.FILL_BLUR);
                        } catch (Exception e) {
                            listener.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_fail) + "(1)", e));
                            progressDisposable.dispose();
                            // Slots renamed so far keep their new names, so the .ofeffect files
                            // are still rewritten before stopping.
                            for (String s : ofeffectPaths) {
                                replaceImageNamesInFile(s, oldPath, newPath);
                            }
                            return;
                        }

                        // The mask is computed from the image just written to the slot, so it must
                        // run after copyOrResizeImage.
                        if (segment) {
                            String path = inputBean.multiVenusSegment.get(i);
                            PortraitSegmenter segmenter = PortraitSegmenter.getInstance(context);
                            Bitmap mask = segmenter.segmentFile(target.getPath());
                            // If segmentation returns no mask, a plain white 100x100 bitmap is
                            // saved instead, so the mask file still exists. Write errors are only
                            // logged.
                            if (mask == null) {
                                mask = BitmapUtils
                                        .createBitmap(Color.WHITE, 100, 100);
                            }

                            FileOutputStream fo = null;
                            try {
                                final String outputPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, path);
                                fo = new FileOutputStream(outputPath);

                                mask.compress(Bitmap.CompressFormat.PNG, 98, fo);
                            } catch (Exception e) {
                                MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                            } finally {
                                FileUtil.safeClose(fo);
                            }
                        }

                        if (exifFile.exists()) {
                            // EXIF is read from getSourceData at the same index, not from
                            // selectData. If that file is absent, null is passed to saveExif.
                            Uri sourceUri = component.getSourceData().get(i).getUri();
                            File sourceFile = new File(sourceUri.getPath());
                            ImageExifUtils.ImageExif imgExif = null;
                            if (sourceFile.exists()) {
                                imgExif = ImageExifUtils.getInstance().readExif(sourceFile.getPath(), true);
                            }

                            // The new sidecar is named after the final, possibly renamed, target
                            // file.
                            ImageExifUtils.getInstance().saveExif(imgExif, inputMultiBean.path, target.getParent(), target.getName() + ".exif");
                        }
                    }
                }
            }

            // Runs even when nothing was renamed; with empty lists every .ofeffect file is read
            // and written back without name changes.
            for (String s : ofeffectPaths) {
                replaceImageNamesInFile(s, oldPath, newPath);
            }

            // Errors from the finishing run are dropped by ignoreError; postCompletion runs only
            // on normal completion.
            finishProgressAnimation(progressDisposable, listener)
                    .subscribe(this::ignoreNext, this::ignoreError, () -> postCompletion(component, listener));
        });
    }

    private void postCompletion(MultiImageInputComponent component, ComponentListener listener) {
        // Forwarding is posted to the main thread, so the next chain step starts there.
        YYTaskExecutor.postToMainThread(() -> finishOnMain(component, listener));
    }

    private void finishOnMain(MultiImageInputComponent component, ComponentListener listener) {
        forward(component, listener);

        Log.d("jdoe", "end");
    }

    private Disposable startProgressTimer(ComponentListener listener) {
        // interval emits 0, 1, 2 and so on every 150 ms; after clamping, the bar reaches 90 after
        // about 13.5 seconds and then stays there.
        return io.reactivex.Observable.interval(150, TimeUnit.MILLISECONDS)
                .map(InputMultiImageHandler::clampProgress)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> updateProgress(listener, value));
    }

    private static Long clampProgress(Long value) throws Exception {
        // Caps the timer at 90, leaving 90 to 99 for finishProgressAnimation.
        return value < 90L ? value : 90L;
    }

    private void updateProgress(ComponentListener listener, Long value) throws Exception {
        progress = value.intValue();
        listener.onProgress(value.intValue());
    }

    private io.reactivex.Observable finishProgressAnimation(Disposable progressDisposable, ComponentListener listener) {
        // The timer is disposed first, so it cannot report after the finishing values.
        progressDisposable.dispose();
        int progress = this.progress;
        // Emits from progress up to 99, one value every 10 ms. For example, a stored progress of
        // 90 gives ten values, 90 to 99, in about 100 ms; a stored progress of 0 gives 100 values.
        return io.reactivex.Observable.intervalRange(progress, 100 - progress, 0, 10, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> reportProgress(listener, value));
    }

    private static void reportProgress(ComponentListener listener, Long value) throws Exception {
        listener.onProgress(value.intValue());
    }

    /**
     * Subscriber callbacks that discard values and errors; reportProgress has already sent the
     * values through doOnNext.
     */
    private void ignoreNext(Object value) throws Exception {
    }

    private void ignoreError(Object value) throws Exception {
    }

    /**
     * Rewrites the quoted image names in one .ofeffect file. oldName and newName are pairs by
     * index and must have the same length. Any failure is logged and leaves the method without
     * rethrowing.
     */
    private void replaceImageNamesInFile(String filename, List<String> oldName, List<String> newName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // Every line is appended to one string, so the replacements can match across the whole
            // file.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            String content = stringBuilder.toString();

            for (int i = 0; i < oldName.size(); i++) {
                String oldPath = oldName.get(i);
                String newPath = newName.get(i);

                // Paths in the file are matched without a leading slash, so "/img/a.png" is
                // searched as "img/a.png".
                if (oldPath.startsWith("/")) {
                    oldPath = removePrefix(oldPath, "/");
                }
                if (newPath.startsWith("/")) {
                    newPath = removePrefix(newPath, "/");
                }

                // Only text wrapped in double quotes is replaced, so other words that contain the
                // same text are left alone.
                content = content.replace("\"" + oldPath + "\"", "\"" + newPath + "\"");

                // Second pass on the bare file name: "img/a.png" to "img/a.jpg" also turns
                // "\"a.png\"" into "\"a.jpg\"". It uses the unstripped names from the lists.
                String oldFileName = getFileName(oldName.get(i));
                String newFileName = getFileName(newName.get(i));
                content = content.replace("\"" + oldFileName + "\"", "\"" + newFileName + "\"");
            }

            FileWriter writer = new FileWriter(filename, false);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            MLog.error(TAG, "replaceImageName fail", e);
        }
    }

    public String getFileName(String path) {
        // A slash at index 0 alone does not count, so "/a.png" comes back unchanged while
        // "img/a.png" gives "a.png".
        if (path.lastIndexOf("/") > 0) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return path;
    }

    public String removePrefix(String input, String prefix) {
        if (input.startsWith(prefix)) {
            return input.substring(prefix.length());
        } else {
            return input;
        }
    }

    /**
     * Returns everything from the last dot, including the dot: "photo.jpg" gives ".jpg". It
     * returns null when there is no dot or the only dot is the first character.
     */
    public static String getExtension(String path) {
        int i = path.lastIndexOf(".");
        if (i > 0) {
            return path.substring(i);
        } else {
            return null;
        }
    }

    /**
     * Longest width, in pixels, an image keeps before copyOrResizeImage scales it down; it also
     * decides between a raw copy and a re-encode.
     */
    private static int MAX_SIZE = 1500;

    /**
     * Maps BitmapFactory's outMimeType, such as "image/jpeg", to an encoder format. It returns
     * null for an empty or unknown type such as "image/gif", or when bounds decoding found no
     * type.
     */
    private Bitmap.CompressFormat parseMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        if (mimeType.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        }

        if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }

        if (mimeType.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }

        return null;
    }

    /**
     * Writes the image at source to target, either as an unchanged byte copy or as a re-encoded
     * bitmap that may be scaled and placed on a width by height canvas.
     */
    private void copyOrResizeImage(Uri source, String target, float width, float height, FILL_MODE fill_mode) throws Exception {
        InputStream in = null;
        BufferedOutputStream output = null;
        InputStream img = null;

        try {
            in = new BufferedInputStream(BasicConfig.getInstance()
                    .getAppContext().getContentResolver().openInputStream(source));

            BitmapFactory.Options optionsOrig = new BitmapFactory.Options();
            // The first decode reads only the size and MIME type, without allocating pixels. It
            // consumes the stream, which is why the stream is closed and the URI reopened later.
            optionsOrig.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, optionsOrig);
            in.close();

            int w = optionsOrig.outWidth;
            int h = optionsOrig.outHeight;
            Bitmap.CompressFormat compressFormat = parseMimeType(optionsOrig.outMimeType);

            // A raw copy happens only when both sides are under 1500 and no target size was given;
            // every other case decodes and re-encodes.
            if (w < MAX_SIZE && h < MAX_SIZE && width == 0 && height == 0) {
                MLog.info(TAG, " copy ");

                // 图片原样宽高
                img = BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(source);
            } else {
                int newW, newH;
                // Only the width is capped. For example, 3000x2000 gives a ratio of 2.0 and a
                // request of 1500x1000, while an image no wider than 1500 is requested at its own
                // size.
                if (w > MAX_SIZE) {
                    float ratio = (float) w / (float) MAX_SIZE;
                    newW = MAX_SIZE;
                    newH = (int) ((float) h / ratio);
                } else {
                    newW = w;
                    newH = h;
                }

                // Glide decodes without its disk or memory cache; get() blocks until the bitmap is
                // ready, which is why this runs on the worker thread.
                Bitmap bitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .load(source)
                        .submit(newW, newH)
                        .get();

                if (width > 0 && height > 0) {
                    Bitmap bitmapBack = null;
                    // The background has the decoded bitmap's size. For FILL_CENTER and FIT_CENTER
                    // it is a black bitmap whose width and height feed the rectangle maths below.
                    switch (fill_mode) {
                        case FILL_CENTER:
                            bitmapBack = BitmapUtils.createBitmap(Color.BLACK, bitmap.getWidth(), bitmap.getHeight());
                            break;
                        case FIT_CENTER:
                            bitmapBack = BitmapUtils.createBitmap(Color.BLACK, bitmap.getWidth(), bitmap.getHeight());
                            break;
                        case FILL_BLUR:
                        default:
                            bitmapBack = BitmapUtils.fastblur(bitmap, 10);
                            break;
                    }

                    // fits the whole image inside the target size
                    Rect rectBack;
                    // Example with target 720x1280 and a 1500x1000 bitmap: imageHeight =
                    // 720/1500*1000 = 480, which fits, so startY = (1280-480)/2 = 400 and the rect
                    // is (0,400,720,880).
                    if (bitmapBack.getWidth() >= bitmapBack.getHeight()) {
                        float imageHeight = width / bitmapBack.getWidth() * bitmapBack.getHeight();
                        float imageWidth;

                        if (imageHeight > height) {
                            imageWidth = width * height / imageHeight;
                            imageHeight = height;
                        } else {
                            imageWidth = width;
                        }

                        int startX = (int) ((width - imageWidth) / 2);
                        int startY = (int) ((height - imageHeight) / 2);

                        rectBack = new Rect(startX, startY, startX + (int) imageWidth, startY + (int) imageHeight);
                    } else {
                        float imageWidth = height / bitmapBack.getHeight() * bitmapBack.getWidth();
                        float imageHeight;

                        if (imageWidth > width) {
                            imageHeight = height * width / imageWidth;
                            imageWidth = width;
                        } else {
                            imageHeight = height;
                        }

                        int startX = (int) ((width - imageWidth) / 2);
                        int startY = (int) ((height - imageHeight) / 2);

                        rectBack = new Rect(startX, startY, startX + (int) imageWidth, startY + (int) imageHeight);
                    }

                    // covers the whole target size
                    Rect rect;
                    // Same example: imageWidth = 1280/1000*1500 = 1920, which is wider than 720,
                    // so startX = (720-1920)/2 = -600 and the rect is (-600,0,1320,1280). The
                    // sides are cropped by the canvas.
                    if (bitmapBack.getWidth() >= bitmapBack.getHeight()) {
                        float imageWidth = height / bitmapBack.getHeight() * bitmapBack.getWidth();
                        float imageHeight;

                        if (imageWidth < width) {
                            imageHeight = height * width / imageWidth;
                            imageWidth = width;
                        } else {
                            imageHeight = height;
                        }

                        int startX = (int) ((width - imageWidth) / 2);
                        int startY = (int) ((height - imageHeight) / 2);

                        rect = new Rect(startX, startY, startX + (int) imageWidth, startY + (int) imageHeight);
                    } else {
                        float imageHeight = width / bitmapBack.getWidth() * bitmapBack.getHeight();
                        float imageWidth;

                        if (imageHeight < height) {
                            imageWidth = width * height / imageHeight;
                            imageHeight = height;
                        } else {
                            imageWidth = width;
                        }

                        int startX = (int) ((width - imageWidth) / 2);
                        int startY = (int) ((height - imageHeight) / 2);

                        rect = new Rect(startX, startY, startX + (int) imageWidth, startY + (int) imageHeight);
                    }

                    // A new ARGB_8888 bitmap starts transparent, so with FIT_CENTER the letterbox
                    // bands stay transparent.
                    Bitmap dst = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(dst);
                    switch (fill_mode) {
                        case FILL_CENTER:
                            canvas.drawBitmap(bitmap, null, rect, null);
                            break;
                        case FIT_CENTER:
                            canvas.drawBitmap(bitmap, null, rectBack, null);
                            break;
                        case FILL_BLUR:
                        default:
                            canvas.drawBitmap(bitmapBack, null, rect, null);
                            canvas.drawBitmap(bitmap, null, rectBack, null);
                            break;
                    }

                    bitmap = dst;
                }

                // The bitmap is re-encoded in the source's own format at quality 98.
                FileUtil.compressBitmap(bitmap, target, compressFormat, 98);
                MLog.info(TAG, " resize ");

                // The finished bitmap goes back to Glide's pool for reuse; failure here is logged
                // and does not fail the copy.
                try {
                    Glide.get(BasicConfig.getInstance().getAppContext())
                            .getBitmapPool()
                            .put(bitmap);
                } catch (Throwable e) {
                    MLog.error(TAG, "Recycle Bitmap Error Skip %s", e);
                }

                // The bitmap path returns early; only the raw-copy path reaches the stream copy
                // below.
                return;
            }

            // Streams from the raw-copy path are closed in the finally block; closing in again is
            // harmless since it was already closed.
            output = new BufferedOutputStream(new FileOutputStream(new File(target)));

            FileUtil.copy(img, output);
        } finally {
            FileUtil.safeClose(in);
            FileUtil.safeClose(output);
            FileUtil.safeClose(img);
        }
    }
}
