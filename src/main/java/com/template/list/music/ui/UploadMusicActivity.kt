/*
 * Hosts a local-music selection fragment and hands the chosen track back to the caller as an
 * activity result. start passes the record duration and source path as extras, and onCreate reads
 * them back with defaults of 20 and an empty string. While subscribed to SlyBridge, a
 * MusicSortEvent whose track has a non-empty path opens a MusicClipCompoent dialog, with this
 * activity passed to it. returnSelectedMusic packs the track, start time and duration into the
 * result intent and finishes.
 */
package com.template.list.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.gyf.barlibrary.ImmersionBar
import com.template.edit.videoeditor.component.BaseActivity
import com.template.edit.videoeditor.component.BaseFragment
import com.template.list.R
import com.template.list.music.data.MusicActionListener
import com.template.list.music.event.MusicSortEvent
import com.template.list.music.helper.ClickUtils
import com.template.list.music.repo.MusicStoreInfoData
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog
import tv.athena.annotation.RuntimeMethod
import kotlin.math.min

/**
 * @Function：上传用本地音乐activity
 * @Summary：上传用本地音乐activity
 */
class UploadMusicActivity : BaseActivity(), MusicActionListener, UploadMusicCallback {

    companion object {
        /**
         * The caller gets the outcome in onActivityResult under reqCode; RESULT_OK carries the
         * selected music.
         */
        fun start(context: Activity, reqCode: Int, recordDuration: Int, frompath: String) {
            val intent = Intent(context, UploadMusicActivity::class.java)
            intent.putExtra("record_duration", recordDuration)
            intent.putExtra("music_from_path", frompath)
            context.startActivityForResult(intent, reqCode)
        }
    }

    private var immersionBar: ImmersionBar? = null
    private lateinit var mLocalFragment: BaseFragment
    private var recordDuration = 20
    private var musicFromPath = ""

    /**
     * 沉浸式状态栏
     */
    private fun initImmersionBar() {
        // Dark status-bar text on a white bar; below API 23 the later statusBarColor call replaces
        // white with the half-transparent colour before init applies the settings.
        immersionBar = ImmersionBar.with(this)
        //沉浸式状态栏
        immersionBar?.statusBarDarkFont(true)
        immersionBar?.fitsSystemWindows(true)
        immersionBar?.flymeOSStatusBarFontColor(R.color.color_666)
        //统一设置状态栏颜色
        immersionBar?.statusBarColor(R.color.white)
        //支持所有情况下状态栏底色为半透明效果
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar?.statusBarColor(R.color.color_status_bar_half_transparent)
        }
        //初始化
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_music)
        initImmersionBar()
        recordDuration = intent.getIntExtra("record_duration", 20)
        musicFromPath = intent.getStringExtra("music_from_path") ?: ""

        // After recreation the restored fragment is looked up rather than created, and only a
        // fresh start adds one, so two fragments never stack in the container. If the lookup
        // fails, the fallback instance is never added, and back then finishes at once.
        mLocalFragment = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.upload_music_container) as? BaseFragment
        } ?: LocalMusicSelectFragment.newInstance()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.upload_music_container, mLocalFragment).commit()
        }
        SlyBridge.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SlyBridge.unsubscribe(this)
        immersionBar?.destroy()
    }

    override fun onBackPressed() {
        // While the fragment is attached, a back press within 500 ms of the last one is dropped.
        if (mLocalFragment.isAdded) {
            if (!ClickUtils.isFastClickDefault()) {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Cancelling a selection needs no action here; the activity stays open.
     */
    override fun onMusicSelectCancel(musicInfo: MusicStoreInfoData?, type: Int) {

    }

    override fun returnSelectedMusic(
        musicInfo: MusicStoreInfoData?,
        startTime: Int,
        duration: Int,
        type: Int
    ) {
        val intent = Intent()
        // The target activity is named by a string rather than by a class reference.
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity")
        musicInfo?.let {
            intent.putExtra("music_info", it as Parcelable)
        }
        // A negative start time or duration counts as absent and is not put into the intent.
        if (startTime >= 0) intent.putExtra("music_start_time", startTime)
        if (duration >= 0) intent.putExtra("music_record_duration", duration)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @RuntimeMethod
    fun onMusicClipResponse(args: MusicSortEvent) {
        // The same fast-click guard as the back press drops an event that comes too soon after the
        // previous click.
        if (ClickUtils.isFastClickDefault()) return

        args.musicInfo?.apply {
            if (musicPath != null && musicPath.isNotEmpty()) {

                // The tag lookup stops a second clip dialog from opening while one is already
                // shown.
                if (supportFragmentManager.findFragmentByTag("MusicClipCompoent") == null) {
                    // Clip length is capped at recordDuration after musicDuration is divided by
                    // 1000: with recordDuration 20, a musicDuration of 45000 gives min(20, 45) =
                    // 20, and 12000 gives 12.
                    MusicClipCompoent.newInstance(
                        this,
                        min(recordDuration, musicDuration / 1000),
                        this@UploadMusicActivity,
                        true,
                        0
                    ).show(supportFragmentManager, "MusicClipCompoent")
                }
                KLog.i("BaseActivity", "onMusicClipResponse path:%s", musicPath)
            }
        }
    }
}
