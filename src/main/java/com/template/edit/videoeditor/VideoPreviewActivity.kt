/*
 * Plays a video full-screen through a preview fragment. onCreate finds the fragment, prepares the
 * common config and gives the fragment the intent's URL with autoplay and sound on. It then
 * registers this activity for progress and error callbacks and starts playback. After that,
 * activity lifecycle events drive the fragment: resume starts it, pause pauses it and destroy
 * tears it down. Progress, lifecycle and error callbacks only log or do nothing.
 */
package com.template.edit.videoeditor

import android.os.Bundle
import android.widget.ImageView
import com.template.edit.R
import com.template.edit.videoeditor.component.BaseActivity
import com.template.edit.videoeditor.listener.ProgressListener
import com.template.util.log.MLog
import com.zalsaza.api.common.CommonConfig
import com.zalsaza.svplayer.MediaPlayer

class VideoPreviewActivity : BaseActivity(), ProgressListener, MediaPlayer.OnErrorListener {

    companion object {
        private const val TAG = "VideoPreviewActivity"
    }

    private lateinit var videoUrl: String

    private lateinit var previewFragment: VideoPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        initFragment(savedInstanceState)
        initPlayer()
        initBackButton()
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // The fragment must already exist under this tag once the layout is set, because the
        // unchecked cast throws on null.
        previewFragment = supportFragmentManager.findFragmentByTag("video_preview_fragment") as VideoPreviewFragment

        setImmersiveMode()
        // Raises the pause icon to the top of its parent's drawing order so it shows over the
        // video.
        findViewById<ImageView>(R.id.video_preview_pause)?.bringToFront()
    }

    private fun initPlayer() {
        CommonConfig.prepare()
        // Throws if the intent has no "video_url" extra.
        videoUrl = intent.getStringExtra("video_url")!!

        previewFragment.setAutoPlay(true)
        previewFragment.setVideoPath(videoUrl)
        previewFragment.setMute(false)
        previewFragment.addPlaybackListener(this)
        previewFragment.setOnErrorListener(this)
        previewFragment.setLayoutMode(1)
        // Playback starts here, and onResume, which always follows onCreate, calls start again on
        // first launch.
        previewFragment.start()
    }

    private fun initBackButton() {
        val backBtn = findViewById<ImageView>(R.id.video_preview_back)
        backBtn?.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        previewFragment.start()
    }

    override fun onPause() {
        super.onPause()
        previewFragment.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards the destroy explicitly so the fragment can release playback when the screen
        // closes.
        previewFragment.onDestroy()
    }

    override fun onProgress(position: Long, duration: Long) {

    }

    override fun onStart2() {
        MLog.w(TAG, "onRenderStart")
    }

    override fun onResume2() {
        MLog.w(TAG, "onStartPlay")
    }

    override fun onPause2() {
        MLog.w(TAG, "onPrepared")
    }

    override fun onStop2() {
        MLog.w(TAG, "onStopPlay")
    }

    override fun onFinish() {

    }

    /**
     * Logs both error codes and returns false, doing no recovery of its own.
     */
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        MLog.w(TAG, "p1 = $what, p2 = $extra")
        return false
    }


}
