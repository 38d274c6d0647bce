package com.template.list.edit

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.template.edit.resourceselector.loader.LocalResource
import com.template.edit.resourceselector.resource.ResourceSelector
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.materialresources.MaterialResourceProvider
import com.template.util.AppCacheFileUtil
import com.template.util.MD5Utils
import com.template.util.widget.dialog.ProgressLoadingDialog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Semaphore

/**
 * Photo choosing screen of a template: the user picks the photos for the template's image inputs
 * in the resource picker (opened on first create and on a tap of the tips) and confirms
 * (onConfirm). Keeps the state the confirm step works on: the picked photos, the template, the
 * resource download / image processing progress shown in the loading dialog.
 */
abstract class MaterialEditBaseActivity : AppCompatActivity() {

    val mSelectedImages: MutableList<LocalResource> = ArrayList()
    /** how many photos the template needs at least */
    var minChooseNum = 1
    var chooseTipsView: TextView? = null
    var loadingDialog: ProgressLoadingDialog? = null
    var completed = false
    var isDownloading = false
    var isPrepared = false
    var materialItem: MaterialItem? = null
    @set:JvmName("setLoadingProgress") var progress = 0
    var downloadProgress = 0
    var processProgress = 0
    var pendingThread: Thread? = null
    var listPosition = 0
    var fromFlag = 0
    var tabType = ""
    val compositeDisposable = CompositeDisposable()
    var resourceProvider: MaterialResourceProvider? = null
    var startTime = 0L
    /** released when the template's resources are downloaded and prepared */
    val semaphore = Semaphore(0)
    /** the template's photo inputs, in input order */
    var materialInputImage: List<InputBean>? = null

    abstract fun onConfirm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.material_edit_base_activity)
        val extras = intent.extras
        materialItem = extras?.getSerializable(KEY_ITEM) as? MaterialItem
        listPosition = extras?.getInt(KEY_POSITION, 0) ?: 0
        fromFlag = extras?.getInt(KEY_FROM_FLAG, 0) ?: 0
        tabType = extras?.getString(KEY_TAB_TYPE) ?: ""
        val images = materialItem?.inputList?.filter { it.type == "image" || it.type == "multi_image" }
        materialInputImage = images
        minChooseNum = images?.sumBy { if (it.type == "multi_image") it.getMultiPath().size else 1 } ?: 1
        chooseTipsView = findViewById(R.id.choose_tips_tv)
        chooseTipsView?.text = getString(R.string.select_multi_photo_tips, minChooseNum)
        chooseTipsView?.setOnClickListener { openPicker() }
        findViewById<TextView>(R.id.confirm_tv)?.setOnClickListener { onConfirm() }
        loadingDialog = ProgressLoadingDialog.Builder()
                .text(getString(R.string.str_app_material_prepare))
                .cancelable(true)
                .build()
        if (savedInstanceState == null) {
            openPicker()
        }
    }

    /** The picker lists the phone's photos; its result (onActivityResult) becomes mSelectedImages. */
    fun openPicker() {
        ResourceSelector.with(this)
                .selected(ArrayList(mSelectedImages))
                .mediaType(1)
                .loader(ImageSelectorLoader::class.java)
                .multiSelect(minChooseNum > 1)
                .minCount(minChooseNum)
                .maxCount(minChooseNum)
                .requestCode(REQUEST_PICK_PHOTOS)
                .open()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = if (requestCode == REQUEST_PICK_PHOTOS) ResourceSelector.obtainResult(resultCode, data) else null
        if (picked != null) {
            mSelectedImages.clear()
            mSelectedImages.addAll(picked)
        }
    }

    /** Download and image processing count half each. */
    fun updateProgress() {
        progress = (downloadProgress + processProgress) / 2
        loadingDialog?.setProgress(progress)
    }

    /**
     * Writes the MD5 of each picked photo next to the edited template, so the editor can tell the
     * photos it was prepared with.
     */
    fun writeChecksums() {
        val dir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT) ?: return
        val lines = mSelectedImages.joinToString("\n") { "${MD5Utils.getFileMD5String(File(it.path))}  ${it.path}" }
        File(dir, CHECKSUM_FILE).writeText(lines)
    }

    /** A launch kept in pendingThread while the app was in the background goes on when it is back. */
    override fun onResume() {
        super.onResume()
        val pending = pendingThread ?: return
        pendingThread = null
        pending.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        resourceProvider?.cancel()
    }

    /** Loader class handed to the resource picker for this screen's photo list. */
    class ImageSelectorLoader : com.template.edit.resourceselector.resource.ImageLoader

    companion object {
        private const val KEY_ITEM = "detail"
        private const val KEY_POSITION = "list_position"
        private const val KEY_FROM_FLAG = "from_flag"
        private const val KEY_MODE = "mode"
        private const val KEY_TAB_TYPE = "exe_key_tab_type"
        private const val CHECKSUM_FILE = "images.md5"
        private const val REQUEST_PICK_PHOTOS = 3890

        @JvmStatic
        fun buildBundle(item: MaterialItem, listPosition: Int, fromFlag: Int, mode: Int, tabType: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(KEY_ITEM, item)
            bundle.putInt(KEY_POSITION, listPosition)
            bundle.putInt(KEY_FROM_FLAG, fromFlag)
            bundle.putInt(KEY_MODE, mode)
            bundle.putString(KEY_TAB_TYPE, tabType)
            return bundle
        }
    }
}
