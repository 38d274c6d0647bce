/*
 * Supplies the fonts that a material's inputs need, kept in a shared font cache folder as name.ttf
 * files. When the provider is created, the distinct font names from the item's inputs form
 * materialFontResources. fetchResource looks up download info for the fonts not yet cached,
 * downloads them together and reports progress. prepareResource then copies each cached font into
 * the editing folder at the input's fontPath. cancel stops the download through the same tag that
 * fetchResource registered, this provider's hashCode. Download failures complete normally, so
 * prepareResource skips fonts that never arrived.
 */
package com.template.list.materialresources

import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Pair
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.materialresources.util.MaterialUtils
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.NetworkUtil
import com.template.util.retrofithttpclient.RetrofitClient
import com.template.util.retrofithttpclient.net.MultiFileCallbackObserver
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import tv.athena.klog.api.KLog

@Keep
class MaterialFontResourceProvider(
    private val materialItem: MaterialItem,
    private val editingFolderPath: String
) : MaterialResourceProvider.ResourceProvider(materialItem, editingFolderPath) {

    private val fontFolderPath = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT).absolutePath
    /**
     * Built once from the inputs at construction; fetchResource later updates each entry's URL in
     * place.
     */
    private var materialFontResources = getFontResources()
    private val TAG = "MaterialFontResourceProvider"

    /**
     * False when the item uses no fonts; otherwise true if any cached .ttf file is missing.
     */
    override fun needToFetch() =
        materialFontResources.isNotEmpty() && materialFontResources.any { !FileUtil.checkIfFileExists(it.filePath) }

    override fun prepareResource(): Completable {
        return Completable.create { emitter ->
            materialItem.inputList.forEach { bean ->
                if (TextUtils.isEmpty(bean.fontPath) || TextUtils.isEmpty(bean.fontName)) {
                    return@forEach
                }
                // Inputs reaching here have a non-empty fontName that was collected into this list
                // at construction, so a match is expected; if none exists, first throws and
                // Completable.create delivers that as onError.
                val materialFontResource = materialFontResources.first { it.name == bean.fontName }
                val fileFrom = File(materialFontResource.filePath)
                if (!fileFrom.exists()) {
                    KLog.e(TAG, "font does not exists ${fileFrom.absolutePath}")
                    return@forEach
                }
                val target = File(VideoEditOptions.getResAbsolutePath(editingFolderPath, bean.fontPath))
                // mkdir creates only one level, so the parent's own parent must already exist.
                if (!target.parentFile.exists()) {
                    target.parentFile.mkdir()
                }
                // Overwrites any font already present at the target.
                fileFrom.copyTo(target, true)
            }
            emitter.onComplete()
        }
    }

    override fun fetchResource(): Observable<Int> {
        // Recomputed from disk rather than taken from materialFontResources, so fonts cached since
        // construction are not requested again.
        val resourceList = fontsNeedToDownload().map { it.name }
        if (resourceList.isEmpty()) {
            return Observable.just(100)
        }
        if (NetworkUtil.getNetWorkType() == -1) {
            KLog.e(TAG, "Download Font Failed: No Network")
            return Observable.error(Throwable("No Network"))
        }
        return MaterialUtils.fetchFontInfos(fontFolderPath, resourceList)
            .flatMap {
                // An empty info list means nothing to download, reported as full progress.
                if (it.isEmpty()) {
                    KLog.i(TAG, "No need to download font")
                    return@flatMap Observable.just(100)
                }
                val fontUrls = arrayListOf<String>()
                val fontPaths = arrayListOf<String>()
                // Fills URLs and paths in matching order for downloadMulti, and records each URL
                // on the cached entry with the same name; an info name missing from that list
                // makes first throw, which flatMap turns into an error.
                it.forEach {
                    fontUrls.add(it.cdnUrl)
                    fontPaths.add(it.localPath)
                    //update the resources
                    val input = materialFontResources.first { font ->
                        font.name == it.fontName
                    }
                    input.setUrl(it.cdnUrl)
                }
                return@flatMap Observable.create<Int> {
                    // The tag is the provider's hashCode, because this inside these lambdas refers
                    // to the provider; cancel passes the same value.
                    RetrofitClient.getInstance().downloadMulti(
                        this.hashCode(),
                        fontUrls,
                        fontPaths,
                        object :
                            MultiFileCallbackObserver<List<Pair<String, String>>>() {
                            private var minProgress = 10
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                if (it.isDisposed) {
                                    return
                                }
                                // Emits the floor value at once, so progress shows 10 before any
                                // data arrives.
                                it.onNext(minProgress)
                            }

                            override fun onMultiSuccess(pairs: List<Pair<String, String>>) {
                                KLog.i(TAG, "onMultiSuccess")
                                if (it.isDisposed) {
                                    return
                                }
                                it.onComplete()
                            }

                            // Completes instead of erroring, so a failed font download does not
                            // fail the chain; prepareResource later skips fonts whose file is
                            // missing.
                            override fun onMultiFailure(t: Throwable) {
                                KLog.e(TAG, "download fonts failed ${t.localizedMessage}")
                                if (it.isDisposed) {
                                    return
                                }
                                //we will just ignore the error
                                it.onComplete()
                            }

                            override fun onMultiLoading(current: Float) {
                                super.onMultiLoading(current)
                                KLog.e(TAG, "download fonts progress $current")
                                if (it.isDisposed) {
                                    return
                                }
                                // The fraction is scaled to a percentage and floored, e.g. 0.05
                                // gives 10 and 0.6 gives 60.
                                it.onNext(Math.max((current * 100).toInt(), minProgress))
                            }
                        },
                        FontFileObserver()
                    )
                }
            }
    }

    private fun fontsNeedToDownload(): List<MaterialFontResource> {
        var resources = getFontResources()
        return resources.filter { !it.hasFile() }
    }

    /**
     * Builds distinct non-empty names in first-seen order, each mapped to fontFolder/name.ttf; two
     * inputs using the same font yield one entry. A null or empty inputList gives an empty list.
     */
    private fun getFontResources(): List<MaterialFontResource> {
        val materialFontResources = arrayListOf<MaterialFontResource>()
        if (materialItem.inputList == null || materialItem.inputList.size == 0) {
            return materialFontResources
        }
        val names = arrayListOf<String>()
        materialItem.inputList.forEach {
            if (!TextUtils.isEmpty(it.fontName) && !names.contains(it.fontName)) {
                names.add(it.fontName)
            }
        }
        names.forEach { name ->
            val filePath = fontFolderPath + File.separator + name + ".ttf"
            materialFontResources.add(MaterialFontResource(name, filePath))
        }
        return materialFontResources
    }

    override fun cancel() {
        RetrofitClient.getInstance().cancel(this.hashCode())
    }

    /**
     * Equality and hashCode use only name, so entries with the same name compare equal whatever
     * their path or URL.
     */
    data class MaterialFontResource(val name: String, val filePath: String) {
        private var url: String? = null
        /**
         * An empty path never counts as an existing file.
         */
        fun hasFile() = filePath.isNotEmpty() && FileUtil.checkIfFileExists(filePath)

        fun setUrl(url: String?) {
            this.url = url
        }

        override fun equals(other: Any?): Boolean {
            if (other is MaterialFontResource) {
                return name == other.name
            }
            return false
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }
}
