/*
 * Drives a RecyclerView list of downloadable effect materials: it binds each MaterialItemInfo's
 * preview and download state, selects items, and downloads the selected item's resource.
 * selectItem flips the selected flags, then either reports onMaterialReady at once or calls
 * downloadMaterial. The download stream updates the item's state and progress and sends
 * notifyItemChanged with payload 1. onBindViewHolder stores payloads in the ExtendViewHolder so
 * convert can tell a full bind, which reloads the preview, from a partial one. selectItem and its
 * notifications treat the adapter position as data index plus one, and release must be called to
 * drop pending downloads.
 */
package com.template.edit.videoeditor.component.camera

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.template.edit.R
import com.template.util.NetworkUtil
import com.template.util.http.download.DownloadMgr
import com.template.util.http.download.FileInfo
import com.template.util.image.IImageService
import com.template.util.log.MLog
import com.template.util.toast.NorToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis

internal class MaterialEffectAdapter(private val context: Context, list: List<MaterialItemInfo>) :
    BaseQuickAdapter<MaterialItemInfo, ExtendViewHolder>(R.layout.ve_effect_item, list) {
    /**
     * Callbacks to the host: onItemClick receives the holder's layout position, not a data index.
     * onMaterialReady receives the whole data list once the selected item's resource is
     * downloaded.
     */
    internal interface OnMaterialActionListener {
        fun onItemClick(position: Int)
        fun onMaterialReady(list: List<MaterialItemInfo>)
    }

    /**
     * When true, convert hides every row except the one whose layout position equals
     * getSelectedIndex() + 1.
     */
    private var onlyNextVisible = false
    var listener: OnMaterialActionListener? = null

    /**
     * Holds every download subscription started by downloadMaterial so release can cancel them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Resets each item's progress and state from isDownloaded, so an item left DOWNLOADING or with
     * partial progress starts as NONE with progress 0 in a new adapter.
     */
    init {
        for (i in data) {
            if (i.materialItem.isDownloaded) {
                i.progress = 1.0f
                i.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
            } else {
                i.progress = 0.0f
                i.downloadState = MaterialItemInfo.DownloadState.NONE
            }
        }
    }


    /**
     * Only stores the flag; it takes effect at the next bind, so the caller must notify changes
     * for rows to update.
     */
    fun updateOnlyNextVisible(onlyNextVisible: Boolean) {
        this.onlyNextVisible = onlyNextVisible
    }

    /**
     * Payloads must be stored before super runs, because super calls convert, which reads
     * holder.dataList to choose between a full and a partial bind.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: List<Any>) {
        holder.setDataList(payloads)
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Binds one row. With a payload, the preview is not reloaded: payload 2 sets visibility alone,
     * while any other payload also switches the download and filter icons unless onlyNextVisible
     * is set. Early returns skip re-registering the click listener, leaving the one set at an
     * earlier bind.
     */
    override fun convert(holder: ExtendViewHolder?, info: MaterialItemInfo?) {
        if ((holder?.dataList?.size ?: 0) > 0) {
            when (info?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.stopLoading()

                }
                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.startLoading()
                }
                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.stopLoading()
                }
            }
            // Only the first payload decides the branch; any further payloads are ignored.
            when (holder?.dataList?.getOrNull(0)) {
                2 -> {
                    val position = holder.layoutPosition
                    val itemView = holder.itemView
                    // Example: with the selected item at data index 2, only layout position 3
                    // stays visible. The other rows become INVISIBLE and keep their space.
                    if (onlyNextVisible) {
                        if (position == getSelectedIndex() + 1) {
                            itemView?.visibility = View.VISIBLE
                        } else {
                            itemView?.visibility = View.INVISIBLE
                        }
                    } else {
                        itemView?.visibility = View.VISIBLE
                    }
                    return
                }
                else -> {
                    if (onlyNextVisible) {
                        if (holder?.layoutPosition == getSelectedIndex() + 1) {
                            holder?.itemView?.visibility = View.VISIBLE
                        } else {
                            holder?.itemView?.visibility = View.INVISIBLE
                        }
                        return
                    } else {
                        holder?.itemView?.visibility = View.VISIBLE
                        // The download icon shows only in NONE, and the filter image and progress
                        // view show only in DOWNLOADING, so DOWNLOADED shows none of them.
                        holder?.setVisible(R.id.ve_effect_record_download_img, info?.downloadState == MaterialItemInfo.DownloadState.NONE)
                        holder?.setVisible(R.id.ve_effect_record_filter_img, info?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING)
                        holder?.setVisible(R.id.ve_effect_record_download_progress, info?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING)
                    }
                }
            }
        } else {
            // Full bind only: the preview URL is loaded with a placeholder and a circle crop, and
            // a missing image service skips loading.
            holder?.getView<ImageView>(R.id.ve_effect_record_img)?.let { view ->
                Axis.getService(IImageService::class.java)?.loadUrl(info?.materialItem?.previewImgUrl,
                    view, R.drawable.placeholder_default,
                    true, true, CircleCrop(), 2)
            }

            when (info?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, true)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, false)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, false)
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.stopLoading()
                }
                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, false)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, true)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, true)
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.startLoading()
                }
                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, false)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, false)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, false)
                    val materialDownloadView = holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                    materialDownloadView?.stopLoading()
                }
            }
        }

        // The click listener is registered again on every full bind and reads layoutPosition at
        // click time, so it reports the row's current position after rows move.
        holder?.itemView?.setOnClickListener {
            listener?.onItemClick(holder.layoutPosition)
        }
    }

    override fun createBaseViewHolder(view: View?): ExtendViewHolder {
        return ExtendViewHolder(view)
    }

    //切换选中项：已下载则通知使用，否则开始下载
    fun selectItem(position: Int) {
        // last stays -1 when nothing is selected. If several items are selected, the highest index
        // wins.
        var last = -1
        data.forEachIndexed { index, item ->
            if (item.selected) {
                last = index
            }
        }
        // Selecting the already-selected item does nothing: no notification, no ready callback and
        // no download retry.
        if (last == position) return
        data.getOrNull(last)?.selected = false
        // With nothing selected, last is -1, getOrNull gives null and position 0 is notified;
        // payload 1 sends convert down its partial path.
        notifyItemChanged(last + 1, 1)
        data.getOrNull(position)?.selected = true
        notifyItemChanged(position + 1, 1)
        val itemInfo = data.getOrNull(position)
        itemInfo?.let {
            // A downloaded item reports the whole list right away; otherwise the download gets the
            // adapter position so its progress can refresh that row.
            if (itemInfo.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                listener?.onMaterialReady(data)
            } else {
                val index = position + 1
                downloadMaterial(it, index)
            }
        }
    }

    /**
     * Scans from index 0 and returns the first selected item, whereas selectItem's loop keeps the
     * last one. With none selected it returns 1, so onlyNextVisible then shows layout position 2.
     */
    fun getSelectedIndex(): Int {
        data.forEachIndexed { index, item ->
            if (item.selected) {
                return index
            }
        }
        return 1
    }

    /**
     * position is an adapter position, used only for notifyItemChanged. Items already DOWNLOADING
     * or DOWNLOADED are ignored, so repeated taps start a single download.
     */
    fun downloadMaterial(item: MaterialItemInfo, position: Int) {
        if (item.downloadState != MaterialItemInfo.DownloadState.DOWNLOADING && item.downloadState != MaterialItemInfo.DownloadState.DOWNLOADED) {
            // A network type of -1 is treated as offline: an error toast is shown and the item's
            // state is left unchanged.
            if (NetworkUtil.getNetWorkType() == -1) {
                NorToast.error(R.string.str_null_network)
                return
            }

            MLog.w("MaterialEffectAdapter", "downloadMaterial")
            // State is set before subscribing so the row shows loading at once and a second call
            // is rejected by the guard above.
            item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
            item.progress = 0.0f
            notifyItemChanged(position, 1)

            // The download runs on the io scheduler and results arrive on the main thread, so the
            // item fields and notifications change only on the main thread.
            compositeDisposable.add(DownloadMgr.getIns().downloadWithProgress(item.materialItem.resourceURL(), item.materialItem.resourcePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fileInfo: FileInfo ->
                    if (fileInfo.mIsDone) {
                        MLog.w("MaterialEffectAdapter", "download finished")
                        item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
                        item.progress = 1.0f
                        // Ready is reported only if the item is still selected; a finished
                        // download for an item the user moved away from just refreshes its row.
                        if (item.selected) {
                            listener?.onMaterialReady(data)
                        }
                    } else {
                        MLog.w("MaterialEffectAdapter", "download progress ${fileInfo.mProgress}")
                        item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
                        // mProgress is read as a percentage: 45 becomes 0.45.
                        item.progress = fileInfo.mProgress / 100.0f
                    }
                    notifyItemChanged(position, 1)
                }) { throwable ->
                    item.downloadState = MaterialItemInfo.DownloadState.NONE
                    item.progress = 0.0f
                    notifyItemChanged(position, 1)
                    throwable.printStackTrace()
                })
        }
    }

    /**
     * Disposes all pending downloads so their callbacks stop firing. clear leaves the container
     * usable, so downloads started afterwards are still tracked.
     */
    fun release() {
        compositeDisposable.clear()
    }
}
