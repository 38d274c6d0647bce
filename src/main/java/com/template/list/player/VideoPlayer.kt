/*
 * Calls go in the order setup, then initPlayer, then play. initPlayer creates the player only when
 * setup has supplied a context, and before it every control is a no-op. Player messages go through
 * onMessage and are dropped while there is no listener. play resets the per-video state, the
 * completion count and the first-frame flag. On completion the same URL is played again, which
 * loops the video. pause, resume and stop report their states to the listener right away, without
 * waiting for a player message.
 */
package com.template.list.player

import android.content.Context
import android.view.View
import com.template.util.share.VideoBasicInfoDto
import com.yy.transvod.yyplayer.MsgParamsEventArgs
import com.yy.transvod.yyplayer.OnMessageListenerWrapper
import com.yy.transvod.yyplayer.YYPlayerProtocol
import tv.athena.klog.api.KLog

/**
 * Plays one small video at a time on the VOD player, looping it, and turns the player's messages
 * into PlayerListener calls.
 */
class VideoPlayer {

    /**
     * The VOD player behind this one, reachable for settings such as the display mode.
     */
    class Core(val protocol: YYPlayerProtocol)

    /**
     * The core stays null until initPlayer; the safe calls make controls do nothing before then.
     */
    var core: Core? = null
        private set

    private var context: Context? = null
    private var listener: PlayerListener? = null
    private var video: VideoBasicInfoDto? = null
    private var loops = 0L
    private var firstFrameShown = false

    val isPlaying: Boolean
        get() = core?.protocol?.isPlaying == true

    val textureView: View?
        get() = core?.protocol?.playerView

    fun setup(context: Context, listener: PlayerListener) {
        this.context = context
        this.listener = listener
    }

    fun initPlayer() {
        // Without setup there is no context, and no player is made.
        val ctx = context ?: return
        val config = YYPlayerProtocol.PlayerConfig()
        config.mIsTextureView = true
        config.mCacheDir = ctx.cacheDir.absolutePath
        val protocol = YYPlayerProtocol.Factory.createYYPlayer(ctx, null, config)
        protocol.setOnMessageWrapperListener(object : OnMessageListenerWrapper {
            override fun handleMsg(args: MsgParamsEventArgs) {
                onMessage(args)
            }
        })
        // Each call builds a new player and replaces the reference held in core.
        core = Core(protocol)
    }

    fun play(info: VideoBasicInfoDto, startMs: Long?, extra: Any?) {
        video = info
        loops = 0
        firstFrameShown = false
        // The listener gets the video info before its URL is handed to the player.
        listener?.onVideoInfo(info)
        core?.protocol?.playUrl(info.resUrl)
    }

    fun pause() {
        core?.protocol?.pausePlay()
        // onPaused is reported as soon as the pause is requested, not from a player message.
        listener?.onPaused()
    }

    fun resume() {
        core?.protocol?.play()
        listener?.onStarted()
    }

    fun stop() {
        core?.protocol?.stopPlay()
        listener?.onStopped()
    }

    private fun onMessage(args: MsgParamsEventArgs) {
        val l = listener ?: return
        when (args.type) {
            YYPlayerProtocol.MSG_BUFFER_START -> l.onBuffering(args.param1, video?.resUrl ?: "")
            YYPlayerProtocol.MSG_BUFFER_END -> l.onBufferEnd()
            YYPlayerProtocol.MSG_READY -> {
                l.onPrepared()
                // A ready message reports both prepared and started.
                l.onStarted()
            }
            // Only the first progress message after play triggers onFirstFrameShow. The flag is
            // not reset on completion, so later loops do not report it again.
            YYPlayerProtocol.MSG_PROGRESS -> if (!firstFrameShown) {
                firstFrameShown = true
                l.onFirstFrameShow(args.param1, args.param2)
            }
            YYPlayerProtocol.MSG_COMPLETED -> {
                // The count runs from play; the first completion reports 1, the second 2.
                loops++
                l.onCompletion(loops, args.param2, 0)
                // small previews loop
                video?.resUrl?.let { core?.protocol?.playUrl(it) }
            }
            YYPlayerProtocol.MSG_ERROR -> {
                KLog.i("VideoPlayer", "error ${args.param1} on ${video?.resUrl}")
                // The error code in param1 is narrowed to Int for the listener.
                l.onError(args.param1.toInt())
            }
        }
    }
}
