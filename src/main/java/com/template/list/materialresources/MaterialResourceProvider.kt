/*
 * Aggregates three sub-providers (effect, font and web) that share one material item and editing
 * folder into a single download-then-prepare pipeline. downloadResources subscribes to every
 * provider's fetch in parallel on the io scheduler. It merges their progress into one value and
 * delivers it on the main thread. prepareResources then runs each provider's preparation in array
 * order. downloadAndPrepareResources chains the two, so preparation starts only after the combined
 * download stream completes. needToFetch and cancel simply fan out over the same array.
 */
package com.template.list.materialresources

import android.support.annotation.Keep

import com.template.edit.videoeditor.pojo.MaterialItem
import tv.athena.klog.api.KLog

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

@Keep
class MaterialResourceProvider(private val materialItem: MaterialItem, private val editingFolderPath: String) {

    private val TAG = "MaterialResourceProvider"
    /**
     * Array order sets the order in which prepareResources runs preparations.
     */
    private val providers = arrayOf(
        MaterialEffectResourceProvider(materialItem, editingFolderPath),
        MaterialFontResourceProvider(materialItem, editingFolderPath),
        MaterialWebResourceProvider(materialItem, editingFolderPath)
    )

    fun downloadAndPrepareResources(): Observable<Int> {
        return downloadResources()
            .concatWith (
                prepareResources()
            )
    }

    fun downloadResources(): Observable<Int> {
        KLog.i(TAG, "download resource" )
        // combineLatest emits nothing until every provider has emitted at least once, and an error
        // from any provider ends the whole combined stream.
        return Observable.combineLatest(providers.map {
            it.fetchResource()
                .subscribeOn(Schedulers.io())
                .doOnNext { i -> KLog.i(TAG, "${it.javaClass.name} download resource next $i") }
                .doOnError { e -> KLog.i(TAG, "${it.javaClass.name} download resource error $e") }
                .doOnComplete { KLog.i(TAG, "${it.javaClass.name} download resource complete") }
        }.toTypedArray(), ProgressCombiner).observeOn(AndroidSchedulers.mainThread())
    }

    fun prepareResources(): Completable {
        // Completable.concat subscribes to the next preparation only after the previous one
        // completes, so a failure skips the rest.
        return Completable.concat(providers.map {
            it.prepareResource()
                .subscribeOn(Schedulers.io())
                .doOnComplete {  KLog.i(TAG, "${it.javaClass.name} resource prepare complete") }
        }).observeOn(AndroidSchedulers.mainThread())
    }

    fun needToFetch(): Boolean {
        providers.forEach {
            // Returns at the first provider that needs fetching.
            if(it.needToFetch()) {
                return true
            }
        }
        return false
    }

    fun cancel() {
        KLog.i(TAG, "download cancel" )
        providers.forEach { it.cancel() }
    }

    // Reduces the latest progress values of all providers to a single progress value
    private object ProgressCombiner : Function<Array<Any>, Int> {
        override fun apply(progresses: Array<Any>): Int {
            // The slowest provider sets overall progress, so latest values 100, 40 and 70 give 40.
            // The fallback 0 applies only to an empty array.
            return progresses.map { it as Int }.min() ?: 0
        }
    }

    abstract class ResourceProvider(private val materialItem: MaterialItem, private val editingFolderPath: String) {
        abstract fun fetchResource(): Observable<Int>
        abstract fun prepareResource(): Completable
        abstract fun cancel()
        abstract fun needToFetch(): Boolean
    }
}
