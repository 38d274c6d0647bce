/*
 * A ConstraintLayout that embeds a VideoPlayer's texture view and lays loading, retry and
 * play/pause control overlays over it. Player callbacks, taps and host lifecycle events all go
 * through setUIState, which sets overlay visibility, stores the resulting state and reports it to
 * an optional StateListener. Order matters during construction: the layout is inflated before
 * initView looks up its children, and the player is created afterwards with its texture inserted
 * at index 0, beneath the overlays. A lifecycle pause halts playback, and resume restarts it only
 * if it was playing; detaching from the window stops playback and drops the listener.
 */
package com.template.list.widget

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.template.list.R
import com.template.util.NetworkUtil
import com.template.list.player.PlayerListener
import com.template.list.player.VideoPlayer
import com.template.util.share.VideoBasicInfoDto

import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtils

/**
 * The constructor's layoutId is only a default, because a layout given in the XML attributes
 * replaces it.
 */
class VideoPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, layoutId: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), GenericLifecycleObserver {

    private var player: VideoPlayer? = null
    private var controlView: View? = null
    private var loadingView: View? = null
    private var retryView: View? = null
    private var playIcView: View? = null
    private var pauseIcView: View? = null

    /**
     * Kept so that a tap on the error state can replay the same resource.
     */
    private var resUrl: String? = null

    /**
     * Reset by play(); onBufferEnd leaves the loading overlay until this is true.
     */
    private var firstFrameRendered = false

    /**
     * ui 状态
     */
    private var uiState = STATE_LOADING

    private var eventListener: StateListener? = null

    private var lifecycleEvent: Lifecycle.Event? = null

    /**
     * Cleared on the first completion, so buffering during later loops no longer shows the loading
     * overlay.
     */
    private var firstRound = true

    private var playMode = 1

    /**
     * Set on a lifecycle pause only if the player was playing, and consumed on the next resume.
     */
    private var playingBeforePause = false

    /**
     * 停止后不处理触摸事件
     */
    private var stopped = true

    /**
     * Posted 2000 ms after STATE_PLAYING. Every setUIState call removes it first, so any newer
     * state cancels a pending hide.
     */
    private val hideControlRunnable = Runnable {
        setUIState(STATE_CONTROL_VIEW_GONE)
    }

    private val playerListener = object : PlayerListener {
        override fun onVideoInfo(videoBasicInfo: VideoBasicInfoDto?) {
        }

        override fun onSizeChanged(width: Int, height: Int, degree: Int) {
        }

        override fun onInfo(info: String?) {
        }

        override fun onBuffering(cache: Long, playUrl: String) {
            KLog.i(TAG, "handleBuffering")
            // An error display is not replaced by loading when buffering is reported after a
            // failure.
            if (firstRound && uiState != STATE_PLAY_ERROR) {
                setUIState(STATE_LOADING)
            }
        }

        override fun onBufferEnd() {
            KLog.i(TAG, "onBufferEnd,isFirstRound:$firstRound,hasRenderFirstFrame:$firstFrameRendered")
            // Buffering before the first frame ends without leaving loading; onFirstFrameShow
            // performs that switch instead.
            if (firstRound && firstFrameRendered) {
                setUIState(STATE_STARTED)
            }
        }

        override fun onPrepared() {
        }

        override fun onError(errCode: Int) {
            KLog.i(TAG, "onError:$errCode")
            setUIState(STATE_PLAY_ERROR)
        }

        override fun onStarted() {
        }

        override fun onPaused() {
        }

        override fun onStopped() {
        }

        override fun onSeekComplete() {
        }

        override fun onCompletion(loopsCount: Long, time: Long, extra: Long) {
            firstRound = false
            // Reported only to the listener; overlays and uiState stay unchanged.
            eventListener?.onUiStateChanged(STATE_RESOURCE_COMPETE)
        }

        override fun onFirstFrameShow(time: Long, extra: Long) {
            KLog.i(TAG, "onFirstFrameShow")
            firstFrameRendered = true
            if (uiState != STATE_STARTED) {
                setUIState(STATE_STARTED)
            }
            eventListener?.onUiStateChanged(STATE_FIRST_FRAME_SHOW)
        }
    }

    init {
        // When attrs exist but lack the layout attribute, getResourceId falls back to the
        // constructor value.
        var layoutId = layoutId
        if (null != attrs) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.VideoPreviewView)
            layoutId = arr.getResourceId(R.styleable.VideoPreviewView_layout, layoutId)
            playMode = arr.getInt(R.styleable.VideoPreviewView_playMode, 1)
        }
        // With layoutId 0 nothing is inflated, so every findViewById in initView yields null and
        // the ?. visibility updates do nothing.
        if (layoutId != 0) {
            View.inflate(context, layoutId, this)
        }
        initView()
        createPlayer()
        // Without a LifecycleOwner context, lifecycleEvent stays null and onClick ignores every
        // tap.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    fun setDisplayMode(playMode: Int) {
        this.playMode = playMode
        // The player already exists after init, so the new mode takes effect at once and is not
        // only stored.
        player?.core?.protocol?.setDisplayMode(this.playMode)
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    fun play(url: String?) {
        KLog.d(TAG, "play res:$url")
        // A null or empty url returns early, leaving state and playback unchanged.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Re-enables touch handling, which onTouchEvent blocks while stopped.
        stopped = false
        resUrl = url
        firstRound = true
        firstFrameRendered = false
        setUIState(STATE_LOADING)
        player?.play(VideoBasicInfoDto().also {
            it.resUrl = url
        }, null, null)
    }

    fun stop() {
        stopped = true
        player?.stop()
    }

    fun resume() {
        player?.resume()
        // STATE_PLAYING is a request rather than a final state. setUIState shows the controls,
        // then stores STARTED or IDLE depending on whether the player is now playing.
        setUIState(STATE_PLAYING)
    }

    fun pause() {
        player?.pause()
        // Uses the same request as resume(); after a pause, setUIState shows the play icon and
        // stores STATE_IDLE.
        setUIState(STATE_PLAYING)
    }

    fun setEventListener(listener: StateListener?) {
        eventListener = listener
    }

    /**
     * Removal from an attached parent leads to onDetachedFromWindow, which stops playback and
     * clears the listener.
     */
    fun detach() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KLog.d(TAG, "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KLog.d(TAG, "onDetachedFromWindow")
        stop()
        eventListener?.onUiStateChanged(STATE_VIEW_DESTROY)
        eventListener = null
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // stopped starts true, so before the first play() touches are not consumed and the click
        // listener never fires.
        if (stopped) {
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun initView() {
        controlView = findViewById(R.id.control_view)
        loadingView = findViewById(R.id.loading_view)
        retryView = findViewById(R.id.retry_view)
        playIcView = findViewById(R.id.play_ic_view)
        pauseIcView = findViewById(R.id.pause_ic_view)
        setOnClickListener {
            onClick(it)
        }
    }

    private fun onClick(view: View) {
        // Only the most recent lifecycle event counts, so taps before the first ON_RESUME or after
        // ON_PAUSE are skipped.
        if (lifecycleEvent != Lifecycle.Event.ON_RESUME) {
            KLog.d(TAG, "skip onclick")
            return
        }
        when (uiState) {
            // A network type of -1 shows the no-network toast instead of retrying.
            STATE_PLAY_ERROR -> if (NetworkUtil.getNetWorkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
            } else {
                play(resUrl)
            }
            // STATE_LOADING is not listed, so taps while loading have no effect.
            STATE_IDLE, STATE_PLAYING, STATE_STARTED, STATE_CONTROL_VIEW_GONE -> if (isPlaying()) {
                pause()
            } else {
                resume()
            }
        }
    }

    /**
     * The stored state can differ from the argument. For example, pause() passes 0x3003, the
     * paused player shows the play icon, and 0x3005 (IDLE) is stored; 2000 ms later the runnable
     * moves it to 0x3006.
     */
    private fun setUIState(newState: Int) {
        KLog.d(TAG, "playerState change newState:${Integer.toHexString(newState)},oldState:${Integer.toHexString(uiState)}")
        var newState = newState
        removeCallbacks(hideControlRunnable)
        when (newState) {
            STATE_LOADING -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.VISIBLE
                retryView?.visibility = View.GONE
            }
            STATE_PLAY_ERROR -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.VISIBLE
            }
            STATE_PLAYING -> {
                controlView?.also { control ->
                    control.visibility = View.VISIBLE
                    if (player?.isPlaying == true) {
                        playIcView?.visibility = GONE
                        pauseIcView?.visibility = VISIBLE
                    } else {
                        playIcView?.visibility = VISIBLE
                        pauseIcView?.visibility = GONE
                    }
                }
                // Posted after the earlier removeCallbacks, so only one hide is ever pending.
                postDelayed(hideControlRunnable, 2000)
                val oldState = newState
                // Queries the player after pause() or resume() has been called on it, so the icon
                // choice and stored state reflect the new playback state.
                newState = if (player != null && player!!.isPlaying) {
                    STATE_STARTED
                } else {
                    STATE_IDLE
                }
                KLog.d(TAG, "playerState transform origin:${Integer.toHexString(oldState)},after:${Integer.toHexString(newState)}")
            }
            STATE_STARTED, STATE_IDLE, STATE_CONTROL_VIEW_GONE -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.GONE
            }
        }
        // The listener receives the new state before uiState is updated, so during the callback
        // uiState still holds the previous value.
        eventListener?.onUiStateChanged(newState)
        uiState = newState
    }

    private fun createPlayer() {
        KLog.i(TAG, "create video player")
        player = VideoPlayer()
        // The listener must be registered through setup before initPlayer, and the display mode is
        // applied once the core exists.
        player!!.setup(context, playerListener)
        player!!.initPlayer()
        player?.core?.protocol?.setDisplayMode(playMode)
        val video = player?.textureView
        // Without a texture view the overlays still work, but no video surface is added.
        if (video == null) {
            KLog.e(TAG, "install Player: view is null")
            return
        }
        // Index 0 places the video behind all inflated overlay children.
        addView(video, 0, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * The source parameter is ignored, and the host context's lifecycle is checked directly. Once
     * that lifecycle is DESTROYED, the observer removes itself and returns before lifecycleEvent
     * is recorded.
     */
    override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
        val context = context
        if (context is LifecycleOwner) {
            val owner = context as LifecycleOwner?
            val state = owner!!.lifecycle.currentState
            if (Lifecycle.State.DESTROYED == state) {
                owner.lifecycle.removeObserver(this)
                return
            }
        }
        KLog.i(TAG, "onStateChanged:${event?.name}")
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                eventListener?.onUiStateChanged(STATE_VIEW_ON_PAUSE)
                if (player?.isPlaying == true) {
                    playingBeforePause = true
                }
                player?.pause()
            }
            Lifecycle.Event.ON_RESUME -> {
                eventListener?.onUiStateChanged(STATE_VIEW_ON_RESUME)
                if (playingBeforePause) {
                    playingBeforePause = false
                    player?.resume()
                }
            }
        }
        // Every event is recorded, including ON_START and ON_STOP, and onClick accepts only
        // ON_RESUME.
        lifecycleEvent = event
    }

    companion object {
        private const val TAG = "VideoPreviewView"
        /**
         * 未在播放，显示 play 按钮
         */
        const val STATE_IDLE = 0x3005
        /**
         * view 加载中
         */
        const val STATE_LOADING = 0x3001
        /**
         * 视频播放失败
         */
        const val STATE_PLAY_ERROR = 0x3002
        /**
         * view 显示 play 按钮（点击播放/暂停按钮后）
         */
        const val STATE_PLAYING = 0x3003
        /**
         * 开始播放
         */
        const val STATE_STARTED = 0x3004
        /**
         * 隐藏控制按钮（展示 2000ms 后）
         */
        const val STATE_CONTROL_VIEW_GONE = 0x3006

        /**
         * 播放了一轮
         */
        const val STATE_RESOURCE_COMPETE = 0x30011

        /**
         * This value and the RESOURCE_COMPETE and VIEW_* constants are sent only to the listener
         * and are never stored in uiState.
         */
        const val STATE_FIRST_FRAME_SHOW = 0x30010

        /**
         * view 被释放
         */
        const val STATE_VIEW_DESTROY = 0x3007
        /**
         * view 执行 onResume
         */
        const val STATE_VIEW_ON_RESUME = 0x3009

        /**
         * view 执行 onPause
         */
        const val STATE_VIEW_ON_PAUSE = 0x3008

        /**
         * Receives both the overlay states stored by setUIState and the notification-only events.
         */
        interface StateListener {
            fun onUiStateChanged(state: Int)
        }
    }
}
