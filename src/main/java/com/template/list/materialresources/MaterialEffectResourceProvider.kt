/*
 * Supplies an effect material for editing: fetchResource downloads the material archive to its
 * resource path and reports progress, and prepareResource extracts that archive into the editing
 * folder. needToFetch reports whether the archive file is absent, so callers can skip the
 * download. After extraction, image inputs missing from the folder get bundled placeholder
 * pictures. Multi-image entries that are missing or small get them too. Every target path is first
 * checked to stay inside the editing folder. prepareResource fails unless the material is already
 * downloaded, so fetching must finish first.
 */
package com.template.list.materialresources

import android.support.annotation.Keep
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.InputMultiBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.util.ZipExtractor
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.NetworkUtil
import com.template.util.http.download.DownloadMgr
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File
import tv.athena.klog.api.KLog
import tv.athena.util.file.fileExists

@Keep
class MaterialEffectResourceProvider(private val materialItem: MaterialItem, private val editingFolderPath: String) :
    MaterialResourceProvider.ResourceProvider(materialItem, editingFolderPath) {

    private val TAG = "MaterialEffectResourceProvider"

    /**
     * True when no file exists at the material's resource path, meaning the archive is not yet
     * stored there.
     */
    override fun needToFetch() = !FileUtil.checkIfFileExists(materialItem.resourcePath())

    override fun prepareResource(): Completable {
        // The body runs again on each subscription, so every subscriber triggers its own
        // extraction and placeholder pass.
        return Completable.create {
            if (materialItem.isDownloaded()) {
                FileUtil.deleteDirWithFileSync(editingFolderPath, false)

                try {
                    ZipExtractor.unzip(materialItem.resourcePath(), editingFolderPath)
                } catch (e: Exception) {
                    KLog.w(TAG, "unzip failed ${materialItem.resourcePath()} because of ${e.localizedMessage}")
                    // tryOnError drops the error if the subscriber is already disposed instead of
                    // sending it to the global handler; returning skips the placeholder step and
                    // never calls onComplete.
                    it.tryOnError(Throwable(e.localizedMessage))
                    return@create
                }

                // Missing input images are filled with bundled placeholder assets
                if (materialItem.inputList != null && !materialItem.inputList.isEmpty()) {
                    // Counts image inputs only, including skipped ones, so placeholders rotate
                    // across them; e.g. the third image input gets material_pg3.png and the sixth
                    // wraps to material_pg1.png.
                    var index = 0
                    for (i in 0..materialItem.inputList.size - 1) {
                        val bean: InputBean = materialItem.inputList.get(i)
                        if ("image".equals(bean.type, true)) {
                            val targetFile = File(editingFolderPath, bean.path)
                            // Guards against input paths with segments such as .. that would
                            // resolve outside the editing folder.
                            if (!isInsideEditingFolder(targetFile)) {
                                KLog.w(TAG, "skip input path outside editing folder: ${bean.path}")
                            } else if (!targetFile.exists()) {
                                val assetPicName = "material_pg${index % 5 + 1}.png"
                                FileUtil.copyAssets(BasicConfig.getInstance().appContext, assetPicName, targetFile.parent)
                                KLog.w(TAG, "copy asset file $assetPicName to : ${targetFile.absolutePath}")
                                try {
                                    val file = File(targetFile.parent, assetPicName)
                                    // The asset is looked for under its own name in the target's
                                    // directory, so it is renamed to the file name the input
                                    // expects.
                                    file.renameTo(File(editingFolderPath, bean.path))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            index++
                        } else if ("multi_image".equals(bean.type, true)) {
                            val multiSize = bean.multiPath.size
                            // Placeholders here cycle by position within this multi-image list,
                            // not by the image counter above.
                            for (j in 0..multiSize - 1) {
                                val obj: InputMultiBean = bean.multiPath.get(j)
                                val file: File = File(editingFolderPath, obj.path)
                                if (!isInsideEditingFolder(file)) {
                                    KLog.w(TAG, "skip input path outside editing folder: ${obj.path}")
                                    continue
                                }
                                // Files under 1000 bytes are treated like missing ones and
                                // replaced with a placeholder.
                                if (!fileExists(file) || file.length() < 1000) {
                                    val assertName = "material_pg${(j % 5) + 1}.png"
                                    KLog.w(TAG, "copy asset file $assertName to : ${file.absolutePath}")
                                    FileUtil.copyAssets(BasicConfig.getInstance().appContext, assertName, file.parent)
                                    try {
                                        File(file.parent, assertName).renameTo(File(file.absolutePath))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }
                    }
                }
                KLog.i(TAG, "effect prepare complete")
                it.onComplete()
            } else {
                it.tryOnError(Throwable("unable to unzip material because of not downloaded: ${materialItem.resourcePath()}"))
            }

        }
    }

    override fun fetchResource(): Observable<Int> {
        // Emits a single 100 so subscribers see finished progress without any download.
        if (materialItem.isDownloaded()) {
            KLog.e(TAG, "Material already downloaded")
            return Observable.just(100)
        }
        // A network type of -1 is treated as no connection, failing at once instead of starting a
        // download.
        if (NetworkUtil.getNetWorkType() == -1) {
            KLog.e(TAG, "Download Material Failed: No Network")
            return Observable.error(Throwable("No Network"))
        }
        val materialUrl = materialItem.resourceURL()
        val materialPath = materialItem.resourcePath()
        // Progress is floored at 10, e.g. a reported 3 becomes 10 while 45 stays 45.
        return DownloadMgr.getIns().downloadWithProgress(materialUrl, materialPath)
            .map(ProgressFloorMapper(10))
            .doOnNext {
                KLog.i(TAG, "effect download progress $it")
            }
            .doOnDispose {
                KLog.e(TAG, "effect download dispose")
            }
    }

    override fun cancel() {

    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The separator suffix
     * stops a sibling folder such as edit2 from matching a base named edit. Any exception counts
     * as outside.
     */
    private fun isInsideEditingFolder(file: File): Boolean {
        return try {
            val base = File(editingFolderPath).canonicalPath
            val target = file.canonicalPath
            target == base || target.startsWith(base + File.separator)
        } catch (e: Exception) {
            false
        }
    }
}
