/*
 * Handles web assets named by the webModel lists of a material's inputs. It collects those type
 * names and hands downloading, download checks and cancelling to MaterialResourceManager. It has
 * no preparation step of its own.
 */
package com.template.list.materialresources

import android.support.annotation.Keep

import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.NetworkUtil
import tv.athena.klog.api.KLog

import io.reactivex.Completable
import io.reactivex.Observable

@Keep
class MaterialWebResourceProvider(private val materialItem: MaterialItem, private val editingFolderPath: String)
    : MaterialResourceProvider.ResourceProvider(materialItem, editingFolderPath) {

    private val TAG = "MaterialWebResourceProvider"

    override fun needToFetch(): Boolean {
        // With no web types, nothing needs fetching, whatever the manager reports.
        return getWebTypes().isNotEmpty() && !MaterialResourceManager.areAssetsDownloaded(getWebTypes())
    }

    override fun fetchResource(): Observable<Int> {
        val types = getWebTypes()
        if (types.isEmpty()) {
            // Emitting 100 gives combineLatest a value and keeps this provider from lowering the
            // combined minimum.
            return Observable.just(100)
        }
        // The -1 result is treated as no network, and the resulting error fails the whole combined
        // download.
        if (NetworkUtil.getNetWorkType() == -1) {
            KLog.e(TAG, "Download Font Failed: No Network")
            return Observable.error(Throwable("No Network"))
        }
        return MaterialResourceManager.downloadAssets(types)
    }

    override fun cancel() {
        // Takes no arguments, so nothing ties the cancellation to this provider's types.
        MaterialResourceManager.cancel()
    }

    override fun prepareResource(): Completable {
        return Completable.complete()
    }

    /**
     * Keeps every entry of each input's webModel in input order, including duplicates. A null
     * input list or webModel contributes nothing.
     */
    private fun getWebTypes(): ArrayList<String> {
        val resultList = ArrayList<String>()
        materialItem.inputList?. apply {
            forEach { e ->
                e.webModel?.let {
                    if (it.size > 0) {
                        resultList.addAll(it)
                    }
                }
            }
        }
        return resultList
    }
}
