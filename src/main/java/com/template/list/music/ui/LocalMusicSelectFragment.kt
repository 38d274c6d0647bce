/*
 * Shows the device's local music in a list, lets the user play or stop each item, and opens a
 * progress dialog when an upload is requested. After the view is created, the list comes straight
 * from IMusicStoreCore. A play toggle updates the adapter, drives playback through the same
 * service and syncs its cached and local play state. Between onCreateView and onDestroyView the
 * fragment is subscribed to SlyBridge, and SlyBinder routes FlagEvent, PlayStateEvent and
 * MusicListEvent messages to the handler methods. The nested consumers track RxJava subscriptions
 * in a shared CompositeDisposable, which the dialog's cancel button disposes, and they close the
 * dialog on a result or an error.
 */
package com.template.list.music.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.edit.videoeditor.component.BaseLinkFragment
import com.template.list.R
import com.template.list.music.data.IMusicStoreClient.PlayState
import com.template.list.music.event.FlagEvent
import com.template.list.music.event.MusicListEvent
import com.template.list.music.event.PlayStateEvent
import com.template.list.music.repo.MusicStoreInfoData
import com.template.list.music.service.IMusicStoreCore
import com.template.util.log.MLog
import com.template.util.widget.progress.BiugoAnimationProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import tv.athena.annotation.RuntimeMethod
import tv.athena.core.axis.Axis
import tv.athena.core.module.SlyBridge
import tv.athena.core.module.SlyCenter
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtils

class LocalMusicSelectFragment : BaseLinkFragment(), MusicSelectCallback {
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The adapter is built with the fragment, and init registers this fragment as its listener, so
     * item callbacks are wired before any view exists.
     */
    private val adapter = UploadMusicAdapter()
    /**
     * This is a var because a disposed CompositeDisposable disposes anything added to it later, so
     * DisposableConsumer replaces it after a cancel.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var progressDialog: BiugoAnimationProgressDialog? = null

    private var sourceType = 2

    companion object {
        private const val TAG = "LocalMusicSelectFragment"

        @JvmStatic
        fun newInstance(): LocalMusicSelectFragment {
            return LocalMusicSelectFragment()
        }
    }

    init {
        adapter.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_select_music, container, false)
        initView(view)
        // Paired with unsubscribe in onDestroyView, so bus events reach this fragment only while
        // its view exists.
        SlyBridge.subscribe(this)
        return view
    }

    private fun initView(contentView: View) {
        contentView.run {
            mRecyclerView = findViewById(R.id.recycler_view)!!
            mRecyclerView.adapter = adapter
            mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)

            findViewById<View>(R.id.left_bar)!!.setOnClickListener {
                activity?.onBackPressed()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        SlyBridge.unsubscribe(this)
        // Playback only pauses in onPause but stops fully when the view goes away.
        adapter.stopPlay()
    }

    override fun onPause() {
        super.onPause()
        adapter.pausePlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocalMusic()
    }

    /**
     * getLocalMusicList returns the list directly, so it is shown in the same call from
     * onViewCreated.
     */
    private fun loadLocalMusic(){
        Axis.getService(IMusicStoreCore::class.java)!!.apply {
            showMusicList(this.getLocalMusicList(2000,Long.MAX_VALUE,true))
        }
    }

    /**
     * The status view is hidden first so an earlier no-data view does not linger. The adapter's
     * count after setData decides whether the empty view is shown.
     */
    private fun showMusicList(data: List<MusicStoreInfoData>) {
        hideStatusView()
        adapter.setData(data)
        if (adapter.getItemCount() == 0) {
            showNoDataView(view, R.drawable.bg_null_music, getString(R.string.music_local_no_data))
        }
    }

    @RuntimeMethod
    fun refreshMusicInfoState(busEventArgs: FlagEvent) {
        KLog.d(TAG, "refreshMusicInfoState args:%s", busEventArgs)
    }

    @RuntimeMethod
    fun onRequestLocalMusicList(busEventArgs: MusicListEvent) {
           showMusicList(busEventArgs.musicList)
    }

    /**
     * The adapter is updated even when the id is unknown, but the service's cached and local state
     * change only when a matching item is found.
     */
    @RuntimeMethod
    fun resetMusicPlayState(busEventArgs: PlayStateEvent) {
        val musicId = busEventArgs.musicId
        val playState = busEventArgs.playState
        MLog.info(TAG, "resetMusicState... musicId[$musicId], playState[$playState]")
        adapter.updatePlayState(musicId,playState)
        val itemData = adapter.findItemById(musicId) ?:return

        Axis.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(itemData)
        Axis.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(itemData)
    }

    /**
     * PLAY becomes STOP and any other state becomes PLAY. The item is selected, playback is
     * started or stopped through the service, and both stored states are synced. FlagEvent(false)
     * is posted at the end, and this fragment's own FlagEvent handler only logs it. An unknown id
     * is just logged.
     */
    override fun onItemPlayPause(musicId: Long, playState: PlayState) {
        val data = adapter.findItemById(musicId)
        if (data != null) {
            val newPlayState: PlayState
            newPlayState = if (playState == PlayState.PLAY) {
                PlayState.STOP
            } else {
                PlayState.PLAY
            }
            data.playState = newPlayState
            adapter.selectById(musicId)
            adapter.updatePlayState(musicId,newPlayState)
            Axis.getService(IMusicStoreCore::class.java)!!.playMusic(data.musicPath,(newPlayState == PlayState.PLAY))
            Axis.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(data)
            Axis.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(data)
            SlyBridge.post(FlagEvent(false))
        } else {
           KLog.i(TAG, "playMusicItem get music null by id:%d", musicId)
        }
    }

    /**
     * When checkNetwork fails, no dialog is shown and nothing starts.
     */
    override fun onUploadMusic(musicData: MusicStoreInfoData) {
        if (!checkNetwork()) {
            return
        }
        startUpload(musicData)
    }

    @SuppressLint("CheckResult")
    private fun startUpload(musicData: MusicStoreInfoData) {
        showProgressDialog()
    }

    /**
     * The dialog is created once and then reused. Cancel disposes every tracked subscription and
     * dismisses the dialog. Each show resets the message and sets progress back to 0.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = BiugoAnimationProgressDialog(activity)
            progressDialog!!.setOnCancelClickListener {
                disposables.dispose()
                dismissProgressDialog()
            }
        }
        val dialog = progressDialog!!
        dialog.setMessage(R.string.str_app_try_loading)
        dialog.setProgress(0)
        dialog.show()
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    private class DisposableConsumer<T>(private val fragment: LocalMusicSelectFragment) :
        Consumer<Disposable> {

        /**
         * Swapping in a new composite after a cancel lets later subscriptions still be tracked and
         * cancelled.
         */
        override fun accept(t: Disposable) {
            if (fragment.disposables.isDisposed) {
                fragment.disposables = CompositeDisposable()
            }
            fragment.disposables.add(t)
        }
    }

    /**
     * accept casts its value to Boolean, so a non-Boolean value throws ClassCastException. On
     * true, progress is set to 100, the activity goes back and a success toast is shown. On false,
     * a failure toast is shown. The dialog is dismissed in both cases.
     */
    private class UploadResultConsumer(private val fragment: LocalMusicSelectFragment) : Consumer<Any> {
        fun handleUploadResult(result: Boolean) {
            if (result) {
                if (fragment.progressDialog != null) {
                    fragment.progressDialog!!.setProgress(100)
                }

                if (fragment.activity != null) {
                    fragment.activity!!.onBackPressed()
                }

                ToastUtils.showToast(R.string.upload_music_success)
            } else {
                ToastUtils.showToast(R.string.upload_music_failed)
            }

            fragment.dismissProgressDialog()
        }

        override fun accept(t: Any) {
            handleUploadResult(t as Boolean)
        }

    }

    private class UploadErrorConsumer(private val fragment: LocalMusicSelectFragment) :
        Consumer<Throwable> {
        /**
         * Closes the dialog first, then tells the user and logs the error.
         */
        override fun accept(t: Throwable) {
            fragment.dismissProgressDialog()
            ToastUtils.showToast(R.string.upload_music_failed)
           KLog.e(TAG, "uploadMusicInfo ", t)
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the binder does not keep it alive.
     * handlerMessage returns quietly once the fragment has been collected, otherwise it dispatches
     * each message by the type of its obj to the matching handler.
     */
    class SlyBinder(t: LocalMusicSelectFragment, private val messageDispatcher: SlyCenter) : SlyCenter.MessageListener {
        private val target: WeakReference<LocalMusicSelectFragment> = WeakReference(t)

        override fun messages(): ArrayList<SlyCenter.EventConfig> {
            val wanted: ArrayList<SlyCenter.EventConfig> = ArrayList()
            wanted.add(SlyCenter.EventConfig(FlagEvent::class.java, false, true, 0L))
            wanted.add(SlyCenter.EventConfig(PlayStateEvent::class.java, true, false, 0L))
            wanted.add(SlyCenter.EventConfig(MusicListEvent::class.java, true, false, 0L))
            return wanted
        }

        override fun handlerMessage(message: Message) {
            val fragment = target.get() ?: return
            if (message.obj is FlagEvent) {
                fragment.refreshMusicInfoState(message.obj as FlagEvent)
            }
            if (message.obj is PlayStateEvent) {
                fragment.resetMusicPlayState(message.obj as PlayStateEvent)
            }
            if (message.obj is MusicListEvent) {
                fragment.onRequestLocalMusicList(message.obj as MusicListEvent)
            }
        }

    }

}
