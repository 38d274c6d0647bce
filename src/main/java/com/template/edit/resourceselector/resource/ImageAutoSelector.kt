/*
 * Picks images for automatic filling and emits them once through an RxJava Observable.
 * startAutoTask caps the pool at a configured limit, has selectResources fill that pool, then
 * deals out size items by cycling through it. currentIndex lives in the instance, so later calls
 * on the same selector continue the cycle where the last call stopped.
 */
package com.template.edit.resourceselector.resource

import android.graphics.BitmapFactory
import android.os.Environment
import com.template.edit.R
import com.template.edit.resourceselector.loader.LocalResource
import com.template.util.FileUtil
import com.template.util.RuntimeContext
import io.reactivex.Observable
import tv.athena.config.manager.AppConfig
import tv.athena.annotation.TypeOnly
import tv.athena.klog.api.KLog
import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.Locale

@TypeOnly
class ImageAutoSelector : IAutoSelectImage {
    /**
     * Read from AppConfig once, on first access and under a lock, with 20 passed as the fallback
     * value.
     */
    private val limitLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AppConfig.getInt(
            "new_material_image_limit_number",
            20
        )
    }
    private val limit by limitLazy

    /**
     * Where the next call starts in the pool. It is kept between calls and reset to 0 when it lies
     * beyond the pool.
     */
    private var currentIndex: Int = 0

    private val cameraDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM
    ).absolutePath + File.separator + "camera"

    override fun <T> startAutoTask(resouceList: List<T>, size: Int, comparator: Comparator<T>?)
            : Observable<List<T>> {
        return Observable.create {
            // Empty input, a non-positive size or a non-positive limit emits an error instead of
            // a list.
            if (resouceList.isEmpty() || size <= 0 || limit <= 0) {
                it.onError(
                    IllegalArgumentException(
                        RuntimeContext.getApplicationContext().getString(R.string.local_photo_not_found)
                    )
                )
                return@create
            }
            //从limit中取得size张图片返回
            val ratio = if (resouceList.size <= limit) resouceList.size else limit
            val result = selectResources(resouceList, ratio, comparator)
            if (result.size == 0) {
                it.onError(
                    IllegalArgumentException(
                        RuntimeContext.getApplicationContext().getString(R.string.local_photo_not_found)
                    )
                )
                return@create
            }

            val newOut = ArrayList<T>()
            if (currentIndex >= result.size) {
                currentIndex = 0
            }
            KLog.w(TAG, "current index = $currentIndex")
            // Walks the pool as a ring. With ratio 5, size 8 and currentIndex 0, it takes indices
            // 0,1,2,3,4,0,1,2 and leaves currentIndex at 3.
            while (newOut.size < size && result.size > 0) {
                newOut.add(result[currentIndex])
                currentIndex++
                currentIndex %= ratio
            }

            newOut.forEachIndexed { index, info ->
                KLog.w(TAG, "index = $index, info = $info")
            }

            it.onNext(newOut)
            it.onComplete()
        }
    }

    /**
     * Gathers size items in up to three passes. First come valid camera images, then other valid
     * LocalResource items not yet taken. If still short, the input is repeated in comparator
     * order, duplicates allowed. For example, size 5 with one valid camera image and two other
     * valid images gives those three plus the first two items accepted from the sorted input.
     */
    private fun <T> selectResources(
        input: List<T>,
        size: Int,
        comparator: Comparator<T>?
    ): List<T> {
        val output = ArrayList<T>()
        for (t in input) {
            if (t is LocalResource) {
                if (isCameraResource(t)) {
                    val path = t.path
                    if (isValidImage(path)) {//检查图片是否存在
                        output.add(t)
                    } else {
                        continue
                    }
                    if (output.size == size) {
                        return output
                    }
                }
            }
        }
        //第一次检查若结果不够指定数值，则补充
        for (t in input) {
            if (t is LocalResource) {
                // Uses equals, so items taken in the camera pass are not added twice.
                if (output.contains(t)) {
                    continue
                }
                val path = t.path
                if (isValidImage(path)) {//检查图片是否存在
                    output.add(t)
                } else {
                    continue
                }
                if (output.size == size) {
                    return output
                }
            }
        }
        //第二次检查若结果还不够指定数值，则再补充
        if (output.size == 0) {
            return output
        }
        if (comparator != null) {
            // Sorts input in place, and only before the repeat pass; the first two passes follow
            // the given order.
            Collections.sort(input, comparator)
        }

        while (output.size != size) {
            for (t in input) {
                if (t is LocalResource) {
                    val path = t.path
                    if (isValidImage(path)) {//检查图片是否存在
                        output.add(t)
                    } else {
                        continue
                    }
                    if (output.size == size) {
                        return output
                    }
                } else {
                    // Non-LocalResource items get no image check and join only in this pass.
                    output.add(t)
                    if (output.size == size) {
                        return output
                    }
                }
            }
        }
        return output
    }

    private fun isCameraResource(resource: LocalResource?): Boolean {
        return resource?.path?.startsWith(cameraDir) ?: false || resource?.path?.toLowerCase(
            Locale.US
        )
            ?.contains("dcim/camera") ?: false
    }

    /**
     * 根据图片是否存在，及根据后缀名判断图片的格式
     */
    private fun isValidImage(path: String): Boolean {
        // inJustDecodeBounds reads only the header, filling outMimeType (such as image/jpeg)
        // without decoding pixels. An unreadable file leaves it null, and the method returns
        // false. The suffix test is case-sensitive, so a name ending in JPG fails.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)
        options.outMimeType?.let {
            if (it.contains("jpg") || it.contains("jpeg") || it.contains("png")) {
                if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png")) {
                    if (FileUtil.isFileExist(path)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "AutoSelectImageImpl"
    }
}
