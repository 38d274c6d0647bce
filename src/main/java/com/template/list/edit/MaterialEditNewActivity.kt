/*
 * Lets the user confirm the images chosen for a template material, then opens the editing screen.
 * onConfirm validates the selection, shows a loading dialog and subscribes to an Rx chain that
 * processes the images. When the material's resources are not yet downloaded or not yet prepared,
 * that chain also merges in downloading and preparing them. The two paths meet through the
 * inherited semaphore: the last step of processImages blocks on an io thread until
 * downloadAndPrepareResources releases it, unless isPrepared is already true. On completion the
 * selected paths are written into the material's input list and MaterialEditActivity is started.
 */
package com.template.list.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.input.MaterialInputImageHandler
import com.template.edit.videoeditor.media.UriResource
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.materialresources.MaterialResourceProvider
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.NetworkUtil
import com.template.util.toast.NorToast
import com.template.util.widget.dialog.ProgressLoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.concurrent.thread
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtils

class MaterialEditNewActivity : MaterialEditBaseActivity() {

    /**
     * Every selected file must still exist on disk, and at least minChooseNum images must be
     * chosen. Either failure shows a toast and returns before the dialog appears or any work
     * starts.
     */
    override fun onConfirm() {
        for (res in mSelectedImages) {
            if (!FileUtil.checkIfFileExists(res.path)) {
                ToastUtils.showToast(R.string.str_file_had_del_tips)
                return
            }
        }

        if (mSelectedImages.size < minChooseNum) {
            ToastUtils.showToast(chooseTipsView!!.text.toString(), 2000)
            return
        }

        val loading = loadingDialog
        loading?.show(this, "MaterialEditNewActivity")

        // completed is set only when the image chain itself finishes, not when the merged download
        // stream does.
        var processObservable = processImages()
            .doOnComplete {
                completed = true
            }

        // Download and prepare are added when nothing is downloading and the material is not
        // downloaded, or when it is downloaded but not prepared. mergeWith runs both streams
        // concurrently and completes only after both do, while an error from either ends the whole
        // chain.
        if ((!isDownloading && !materialItem!!.isDownloaded)
            || (materialItem!!.isDownloaded && !isPrepared)
        ) {
            // progress is reset to 0 before the extra download stream starts reporting through
            // updateProgress.
            progress = 0
            val extra = downloadAndPrepareResources()
            processObservable = extra.mergeWith(processObservable)
        }

        val processDisposable = processObservable
            .doOnDispose {
                KLog.i("MaterialEditNewActivity", "process image dispose")
            }
            .subscribe({
                // do nothing
            }, {
                // Errors from processing, downloading or preparing all arrive here. The toast
                // tells no network (getNetWorkType returning -1) apart from other failures.
                loadingDialog?.hide()
                KLog.e("MaterialEditNewActivity", "process image error ${it.localizedMessage}")
                if (NetworkUtil.getNetWorkType() == -1) {
                    NorToast.text(R.string.network_unavailable)
                } else {
                    NorToast.text("Error: ${it.localizedMessage}" )
                }
            }, {
                KLog.i("MaterialEditNewActivity", "process image complete")
                val videoEditOptions = VideoEditOptions()
                videoEditOptions.inputResourcePath = MaterialInputImageHandler.processTempPath

                // index walks mSelectedImages in input-list order across both kinds of entry. For
                // example, an "image" input followed by a "multi_image" input with two paths
                // consumes selected images 0, 1 and 2 in that order. getOrNull yields null once
                // the selection runs out instead of throwing.
                var index = 0
                materialItem?.inputList?.forEach { item ->
                    if (item.type == "image") {
                        item.selectData = mSelectedImages.getOrNull(index++)?.path
                    } else if (item.type == "multi_image") {
                        val multiData = ArrayList<UriResource>()
                        item.multiPath.forEach { multiItem ->
                            val resource =
                                UriResource(
                                    mSelectedImages.getOrNull(index++)?.path,
                                    multiItem.maxLength.toLong()
                                )
                            multiData.add(resource)
                        }
                        item.selectData = multiData
                    }
                }

                // When the app is in the background, the launch is wrapped in a thread created
                // with start = false and stored in pendingThread, so it runs only once something
                // starts that thread. Otherwise the editor opens and this activity finishes at
                // once.
                val lifecycleService = Axis.getService(IActivityLifecycleService::class.java)
                if (lifecycleService != null && lifecycleService.appIsBackGround) {
                    pendingThread =
                        thread(start = false) {
                            MaterialEditActivity.start(
                                this,
                                materialItem,
                                listPosition,
                                fromFlag,
                                tabType,
                                true
                            )
                            finish()
                        }
                } else {
                    MaterialEditActivity.start(
                        this,
                        materialItem,
                        listPosition,
                        fromFlag,
                        tabType,
                        true
                    )
                    finish()
                }
            })

        loadingDialog?.setListener(object : ProgressLoadingDialog.DialogListener {
            override fun onDismiss() {
            }

            // Cancelling the dialog disposes the whole chain. isDownloading is cleared only if
            // preparation had not finished, so the next confirm starts a fresh download.
            override fun onCancel() {
                processDisposable.dispose()
                if (isDownloading && !isPrepared) {
                    isDownloading = false
                }
            }
        })
        // Keeping the subscription in compositeDisposable lets it be disposed together with the
        // other subscriptions held there.
        compositeDisposable.add(processDisposable)
    }

    private fun downloadAndPrepareResources(): Observable<Int> {
        // The provider is created once and reused on later confirms. Without a cache directory,
        // the stream fails immediately and the error reaches onConfirm's error handler.
        if (resourceProvider == null) {
            val path = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)
            if (path == null) {
                KLog.i("MaterialEditNewActivity", "getCacheFile LocalVideoEdit Failed!")
                return Observable.error(Throwable("getCacheFile LocalVideoEdit Failed!"))
            }

            resourceProvider = MaterialResourceProvider(materialItem!!, path.absolutePath)
        }

        isDownloading = true

        // isFetching captures needToFetch before the download begins.
        var isFetching = false
        resourceProvider!!.let {
            isFetching = it.needToFetch()
        }
        startTime = SystemClock.elapsedRealtime()

        // Download progress values are emitted first. concatWith subscribes to prepareResources
        // only after the download completes, so preparation never overlaps the download.
        return resourceProvider!!.downloadResources()
            .doOnNext {
                KLog.i("MaterialEditNewActivity", "resource download progress $it")
                downloadProgress = it
                updateProgress()
            }
            .doOnError {
                KLog.i("MaterialEditNewActivity", "resource download error ${it.localizedMessage}")
            }
            .doOnComplete {
                KLog.i("MaterialEditNewActivity", "resource download complete ")
                if (isFetching) {

                } else {

                }
            }
            .doOnDispose {

            }
            .doOnSubscribe {
                // The download subscription is also registered in compositeDisposable, so
                // disposing that container stops it even outside onConfirm's chain.
                compositeDisposable.add(it)
            }
            .concatWith(resourceProvider!!
                .prepareResources()
                .doOnError {

                })
            .doOnDispose {
                KLog.i("MaterialEditNewActivity", "resource download dispose ")
            }
            .doOnError {
                // A failure in either download or prepare clears isDownloading, so a later confirm
                // tries again.
                KLog.e("MaterialEditNewActivity", "resource prepare error ${it.localizedMessage}")
                isDownloading = false
            }
            .doOnComplete {
                // Only a full download-then-prepare completion sets isPrepared and releases the
                // semaphore, which wakes a processImages step blocked in acquire.
                isDownloading = false
                KLog.i("MaterialEditNewActivity", "resource prepare complete ")
                isPrepared = true
                semaphore.release()
            }
    }


    /**
     * Returns the image-processing progress values, followed by a single 100 from a step that
     * waits for preparation, writes checksums and exports into the cache folder.
     */
    private fun processImages(): Observable<Int> {
        val path = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)

        val prepareObservable: Observable<Int> = Observable
            .create<Int> { emitter: ObservableEmitter<Int> ->
                if (!isPrepared) {
                    KLog.i("MaterialEditNewActivity", "material not prepared, wait...")
                    try {
                        // Blocks the io thread until downloadAndPrepareResources completes. If
                        // interrupted, it returns silently only when the subscriber has already
                        // disposed; otherwise it carries on to the export.
                        semaphore.acquire()
                    } catch (e: Exception) {
                        if (emitter.isDisposed) return@create
                    }
                }

                writeChecksums()

                KLog.i("MaterialEditNewActivity", "applying images")
                // exportTo appends the template's relative paths to the folder as they are, so it
                // takes the folder with its trailing slash, like processTempPath.
                MaterialInputImageHandler.exportTo("${path.absolutePath}/")
                emitter.onNext(100)
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val beans = materialInputImage
        val paths = mSelectedImages.map { it.path }

        // Selected images are paired with the first mSelectedImages.size entries of
        // materialInputImage, so 3 selected images with 5 inputs use inputs 0 to 2. With fewer
        // inputs than images, a single 1 is emitted and the chain completes without processing or
        // waiting for preparation.
        return if (beans != null && beans.size >= mSelectedImages.size) {
            MaterialInputImageHandler.processImages(
                beans.subList(0, mSelectedImages.size),
                paths
            )
                .doOnNext {
                    processProgress = it
                    updateProgress()
                    KLog.i("MaterialEditNewActivity", "process image next $it")
                }
                .concatWith(prepareObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            KLog.e("MaterialEditNewActivity", "processImages IndexOutOfBounds")
            Observable.just(1)
        }
    }

    companion object launcher {
        fun start(
            activity: Context,
            item: MaterialItem,
            listPosition: Int,
            fromFlag: Int,
            mode: Int,
            tabType: String
        ) {
            // start packs its arguments with buildBundle; startWithBundle can be called directly
            // when a bundle already exists.
            val bundle = buildBundle(item, listPosition, fromFlag, mode, tabType)
            startWithBundle(activity, bundle)
        }

        fun startWithBundle(activity: Context, bundle: Bundle) {
            val intent = Intent(activity, MaterialEditNewActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
