/*
 * Prepares images picked for a template: processImages checks each image for a face when the slot
 * asks for one, decodes it downscaled, resizes it to the slot size if needed, and writes it and
 * its EXIF into a shared temp folder while reporting cumulative progress. Masks and portrait
 * segmentation are not applied at that stage; each image only queues a record in the companion
 * lists. exportTo later copies the temp folder to a destination, applies the queued masks and
 * segmentations there, and empties the lists. So exportTo belongs after the processing stream
 * completes and before the next subscription to processImages, which resets the temp folder.
 */
package com.template.edit.videoeditor.input

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.template.edit.videoeditor.media.IFaceService
import com.template.edit.videoeditor.orangefilter.PortraitSegmenter
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.ImageExifUtils
import com.template.util.AppCacheFileUtil
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import tv.athena.core.axis.Axis

class MaterialInputImageHandler {

    companion object {
        /**
         * Ends with a slash, so each InputBean.path is appended directly to name that image's
         * processed copy.
         */
        val processTempPath: String =
            "${AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP).absolutePath}/process_temp/"
        /**
         * Shared by all calls and filled from several io threads at once, so additions are
         * synchronized; the lists are emptied only by exportTo.
         */
        private val maskItems: ArrayList<MaskProcessingData> = arrayListOf()
        private val segmentItems: ArrayList<SegmentProcessingData> = arrayListOf()

        /**
         * Emits cumulative progress values and fails with the first error from any image, because
         * flatMap's default error handling ends the whole stream.
         */
        fun processImages(inputBeans: List<InputBean>, imagePaths: List<String>): Observable<Int> {
            if (inputBeans.size != imagePaths.size) {
                return Observable.error(Throwable("inputbean count not match image count"))
            }
            val processCount = AtomicInteger(0)
            // Progress share of a single image; each of its five stages adds a fifth of it
            val step = (1f / inputBeans.size * 100).toInt()
            // Runs once per subscription, before any image; the emitted 1 only triggers the range
            // below and never reaches the subscriber.
            return Observable.create<Int> { emitter: ObservableEmitter<Int> ->
                FileUtil.deleteDirWithFile(processTempPath, false)
                FileUtil.createDir(processTempPath)
                emitter.onNext(1)
                emitter.onComplete()
            }.flatMap { _: Int ->
                Observable.range(0, inputBeans.size)
            }.flatMap { index ->
                Observable.create<Int> { emitter: ObservableEmitter<Int> ->
                    if (emitter.isDisposed) {
                        MLog.debug("MaterialInputImageHandler", "Observable disposed...Return")
                        return@create
                    }
                    val inputBean = inputBeans[index]
                    val imagePath = imagePaths[index]
                    val targetPath = "$processTempPath${inputBean.path}"

                    MLog.debug("MaterialInputImageHandler", "image $index validating face")
                    val faceValidationResult = checkFace(inputBean.needFace, imagePath)
                    if (!faceValidationResult) {
                        // tryOnError does not throw if the downstream has already been disposed.
                        emitter.tryOnError(Throwable("Image no face"))
                        return@create
                    }
                    emitter.onNext(processCount.addAndGet((step * 0.2).toInt()))

                    MLog.debug("MaterialInputImageHandler", "image $index load bitmap")
                    // Missing files throw from decodeScaledBitmap instead of returning null;
                    // Observable.create turns that into an error for the stream as well.
                    var decodedBitmap = decodeScaledBitmap(imagePath, 1500)
                    if (decodedBitmap == null) {
                        emitter.tryOnError(Throwable("No image input"))
                        return@create
                    }
                    emitter.onNext(processCount.addAndGet((step * 0.2).toInt()))

                    if (needsResize(decodedBitmap, inputBean)) {
                        // Slots with a segmentation keep a plain fitted image; every other slot
                        // gets a blurred copy of the image behind it.
                        val fillMode = if (hasVenusSegment(inputBean)) FillMode.FIT_CENTER else FillMode.FILL_BLUR
                        val (width, height) = computeTargetSize(decodedBitmap, inputBean)
                        MLog.debug("MaterialInputImageHandler", "image $index scale bitmap width: $width height: $height fillMode: $fillMode")
                        decodedBitmap = drawScaledBitmap(decodedBitmap, fillMode, width, height)
                    }
                    if (hasMask(inputBean)) {
                        MLog.debug("MaterialInputImageHandler", "image $index mask bitmap")
                        synchronized(maskItems) {
                            maskItems.add(MaskProcessingData(inputBean.path, inputBean.mask))
                        }
                    }
                    emitter.onNext(processCount.addAndGet((step * 0.2).toInt()))

                    MLog.debug("MaterialInputImageHandler", "image $index save bitmap")
                    saveBitmapToFile(decodedBitmap, targetPath)
                    // Only the bitmap that was saved is recycled here.
                    decodedBitmap.recycle()
                    emitter.onNext(processCount.addAndGet((step * 0.2).toInt()))

                    if (hasVenusSegment(inputBean)) {
                        MLog.debug("MaterialInputImageHandler", "image $index save segmentation")
                        synchronized(segmentItems) {
                            segmentItems.add(SegmentProcessingData(inputBean.path, inputBean.venusSegment))
                        }
                    }

                    MLog.debug("MaterialInputImageHandler", "image $index save exif")
                    // The EXIF is read from the original file, because the saved copy is
                    // re-encoded from a Bitmap.
                    writeExifFile(imagePath, processTempPath, inputBean.path)

                    MLog.debug("MaterialInputImageHandler", "image $index finish")
                    emitter.onNext(processCount.addAndGet((step * 0.2).toInt()))
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        private fun checkFace(needFace: Boolean, imagePath: String): Boolean {
            if (!needFace) return true
            // The double-bang throws if no IFaceService is registered with Axis, which fails this
            // image's Observable.
            val faceService: IFaceService = Axis.Companion.getService(IFaceService::class.java)!!
            val facePosture = faceService.hasFace(imagePath)
            return facePosture == IFaceService.FacePosture.RIGHT
        }

        private fun hasMask(inputBean: InputBean): Boolean {
            return !inputBean.mask.isNullOrBlank()
        }

        private fun hasVenusSegment(inputBean: InputBean): Boolean {
            return !inputBean.venusSegment.isNullOrBlank()
        }

        private fun needsResize(bitmap: Bitmap, inputBean: InputBean): Boolean {
            val (width, height) = computeTargetSize(bitmap, inputBean)
            return width != bitmap.width || height != bitmap.height
        }

        private fun computeTargetSize(bitmap: Bitmap, inputBean: InputBean): Pair<Int, Int> {
            var width = bitmap.width
            var height = bitmap.height
            // Without autoScaleFit or with a non-positive slot dimension, the bitmap's own size is
            // returned, which makes needsResize false.
            if (inputBean.autoScaleFit && inputBean.width > 0 && inputBean.height > 0) {
                width = inputBean.width
                height = inputBean.height
            }
            return Pair(width, height)
        }

        /**
         * The mask is decoded capped at 1500 pixels. If it cannot be decoded or anything throws,
         * the unmasked bitmap is returned unchanged.
         */
        private fun applyMask(bitmap: Bitmap, maskPath: String): Bitmap {
            var result = bitmap
            try {
                val maskBitmap = decodeScaledBitmap(maskPath, 1500)
                if (maskBitmap != null) {
                    result = overlayMask(bitmap, maskBitmap)
                }
            } catch (_: Exception) {
            }
            return result
        }

        /**
         * The foreground is fitted inside the target. In FILL_BLUR mode a blurred copy is first
         * stretched to cover the whole target, so the bands around the fitted image show blur
         * instead of being left unpainted. The result is RGB_565 and has no alpha.
         */
        private fun drawScaledBitmap(bitmap: Bitmap, fillMode: FillMode, targetWidth: Int, targetHeight: Int): Bitmap {
            var blurBitmap: Bitmap? = null
            var blurRect: Rect? = null
            val centerRect = computeCenterRect(bitmap, targetWidth, targetHeight)
            if (fillMode == FillMode.FILL_BLUR) {
                blurBitmap = BitmapUtils.fastblur(bitmap, 10)
                blurRect = computeCenterRect(bitmap, targetWidth, targetHeight, true)
            }
            val resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(resultBitmap)
            if (blurBitmap != null && blurRect != null) {
                canvas.drawBitmap(blurBitmap, null, blurRect, null)
            }
            canvas.drawBitmap(bitmap, null, centerRect, null)
            return resultBitmap
        }

        // Centered rect for the bitmap scaled to the target width; forceFill covers the target, otherwise it fits inside
        private fun computeCenterRect(bitmap: Bitmap, targetWidth: Int, targetHeight: Int, forceFill: Boolean = false): Rect {
            // Example: a 1000x500 bitmap into 800x800 gives scale 0.8 and scaledHeight 400.
            // Fitting keeps 800x400 at rect (0, 200, 800, 600). forceFill gives height 800 and
            // width 800 * 800 / 400 = 1600, so rect (-400, 0, 1200, 800) is cropped on both sides.
            val scale = targetWidth.toFloat() / bitmap.width
            val scaledHeight = (bitmap.height * scale).toInt()
            var finalWidth: Int
            var finalHeight: Int
            finalWidth = if ((forceFill && scaledHeight < targetHeight) || (!forceFill && scaledHeight > targetHeight)) {
                finalHeight = targetHeight
                targetWidth * targetHeight / scaledHeight
            } else {
                finalHeight = scaledHeight
                targetWidth
            }
            val left = ((targetWidth - finalWidth) / 2f).toInt()
            val top = ((targetHeight - finalHeight) / 2f).toInt()
            return Rect(left, top, left + finalWidth, top + finalHeight)
        }

        private fun saveBitmapToFile(bitmap: Bitmap, filePath: String) {
            // The old file is deleted first so the new encoding replaces it completely. The
            // extension check ignores case. PNG is lossless, so the quality of 98 only affects
            // JPEG output.
            FileUtil.deleteFile(filePath)
            FileUtil.createParentDirectoryIfNeeded(filePath)
            val lowerPath = filePath.toLowerCase(Locale.getDefault())
            if (lowerPath.endsWith(".png")) {
                BitmapUtils.saveBitmap(bitmap, filePath, 98, Bitmap.CompressFormat.PNG)
            } else {
                BitmapUtils.saveBitmap(bitmap, filePath, 98, Bitmap.CompressFormat.JPEG)
            }
        }

        private fun saveSegmentBitmap(imagePath: String, outputPath: String) {
            val context = BasicConfig.getInstance().appContext
            // The segmenter runs on the processed copy. When it returns null, a 100x100 bitmap
            // from BitmapUtils.createBitmap with Color.WHITE is saved in its place.
            val segmentBitmap = PortraitSegmenter.getInstance(context).segmentFile(imagePath) ?: BitmapUtils.createBitmap(Color.WHITE, 100, 100)
            saveBitmapToFile(segmentBitmap, outputPath)
        }

        /**
         * Called as (original image, processTempPath, InputBean.path). The .exif file takes its
         * name from the processed copy's file name. A missing original or a missing EXIF block
         * writes nothing.
         */
        private fun writeExifFile(imagePath: String, sourcePath: String, targetPath: String) {
            if (!FileUtil.checkIfFileExists(imagePath)) return
            val exifInterface = ImageExifUtils.getInstance().readExif(imagePath, true)
            exifInterface?.let {
                ImageExifUtils.getInstance().saveExif(it, targetPath, sourcePath, "${FileUtil.getFileName("$sourcePath$targetPath")}.exif")
            }
        }

        // Loads the image without caching, downscaled so that its longer side does not exceed maxSize (0 = original size)
        private fun decodeScaledBitmap(imagePath: String, maxSize: Int): Bitmap? {
            var result: Bitmap? = null
            val requestBuilder = Glide.with(BasicConfig.getInstance().appContext)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(imagePath)
            var width = 0
            var height = 0
            // Bounds are read without decoding pixels. Example: 4000x3000 with maxSize 1500 gives
            // ratio 1.33 and a request of 1500x1125; 3000x4000 gives 1125x1500; square images take
            // the first branch. Images already within the limit, or with unreadable bounds, are
            // requested at their original size.
            if (maxSize > 0) {
                val options = BitmapFactory.Options()
                FileInputStream(imagePath).use { inputStream ->
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
                if (options.outHeight != 0 && options.outWidth != 0) {
                    val ratio = options.outWidth.toFloat() / options.outHeight.toFloat()
                    if (ratio >= 1f && options.outWidth > maxSize) {
                        width = maxSize
                        height = (width / ratio).toInt()
                    } else if (ratio <= 1f && options.outHeight > maxSize) {
                        height = maxSize
                        width = (ratio * height).toInt()
                    }
                }
            }
            result = try {
                if (width != 0 && height != 0) {
                    // get() blocks until Glide finishes, so this only runs on background threads.
                    // Any load failure yields null.
                    requestBuilder.submit(width, height).get()
                } else {
                    requestBuilder.submit().get()
                }
            } catch (_: Exception) {
                null
            }
            return result
        }

        // Draws the source over the mask's area and cuts out the pixels covered by the mask
        private fun overlayMask(sourceBitmap: Bitmap, maskBitmap: Bitmap): Bitmap {
            val paint = Paint()
            paint.isAntiAlias = true
            // The result has the mask's size and alpha. The source is center-cropped to cover it,
            // and DST_OUT then erases the result wherever the mask is opaque.
            val resultBitmap = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(sourceBitmap, null, computeCenterRect(sourceBitmap, maskBitmap.width, maskBitmap.height, true), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
            return resultBitmap
        }

        /**
         * Reads the lists without locking, so it depends on processing having completed.
         */
        fun exportTo(targetFolder: String) {
            // The names below are appended to the folder; callers pass File.absolutePath (no slash).
            val targetFolderPath = if (targetFolder.endsWith("/")) targetFolder else "$targetFolder/"
            FileUtil.copyFolder(processTempPath, targetFolderPath)
            maskItems.forEach { maskItem ->
                val templateBitmap = decodeScaledBitmap("$processTempPath${maskItem.imagePath}", 0)
                templateBitmap?.let {
                    // Overwrites the copied image in the export folder with its masked version.
                    saveBitmapToFile(applyMask(it, "$targetFolderPath${maskItem.maskPath}"), "$targetFolderPath${maskItem.imagePath}")
                }
            }
            segmentItems.forEach { segmentItem ->
                saveSegmentBitmap("$processTempPath${segmentItem.imagePath}", "$targetFolderPath${segmentItem.segmentPath}")
            }
            // Clearing here keeps records from this export from being applied again by a later
            // export.
            maskItems.clear()
            segmentItems.clear()
        }
    }

    /**
     * Chosen per image in processImages: FIT_CENTER for slots with a segmentation, FILL_BLUR
     * otherwise.
     */
    enum class FillMode {
        FILL_BLUR,
        FIT_CENTER,
    }

    /**
     * Both paths are relative; exportTo resolves them against the temp and export folders.
     */
    data class MaskProcessingData(val imagePath: String, val maskPath: String)

    data class SegmentProcessingData(val imagePath: String, val segmentPath: String)
}
