/*
 * Bridges a converter run, through the ConverterListener events, to an ExportCallback and to
 * RxJava disposal. onEnd and onError record the outcome in success/error and open a one-shot
 * latch, so a thread waiting on getLatch() wakes. dispose() also opens the latch, so waiters don't
 * hang after cancellation. Float progress from the converter is moved to the Android main thread
 * and forwarded as a 0–100 integer. The wrapped callback gets events only while it is non-null.
 * releaseAsync clears it, after releasing the player, through YYTaskExecutor.execute.
 */
package com.template.edit.videoeditor.export;

import com.template.edit.videoeditor.VideoPreviewDebugFragment;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.media.ConverterListener;
import com.zalsaza.api.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

/**
 * 用作导出结果的监听
 */
public class ExportVideoDisposable extends ExportCallback implements ConverterListener, Disposable {

    private boolean                 success;
    private Exception               error;
    /**
     * Count of one: whichever of onEnd, onError or dispose comes first opens it, and later
     * countDown calls have no effect.
     */
    private CountDownLatch          latch = new CountDownLatch(1);
    private Disposable              delegateDisposable;
    private Disposable              progressDisposable;
    private MediaPlayer             player;
    private ExportCallback          callback;

    public ExportVideoDisposable(ExportCallback callback) {
        this.success = false;
        this.callback = callback;
    }

    public void setDelegateDisposable(Disposable delegateDisposable) {
        this.delegateDisposable = delegateDisposable;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public boolean isSuccess() {
        return success;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void disposeAsync() {
        YYTaskExecutor.execute(this::releaseAsync);
    }

    private void releaseAsync() {
        releasePlayer();
        callback = null;
    }

    /**
     * Synchronized with a null check, so when two callers race only the first cancels and releases
     * the player. Cancel comes before release. A failure while detaching the listener is only
     * logged, so the reference is still cleared.
     */
    public synchronized void releasePlayer() {
        if(player != null) {
            player.cancel();
            player.release();
            try{
                player.setMediaListener(null);
            }catch (Throwable e) {
                MLog.error("ExportVideoDisposable", "setMediaListener Error!!!", e);
            }
            player = null;
        }
    }

    @Override
    public void dispose() {
        // The latch is opened first, so a waiter returns even if later disposal steps throw.
        // isSuccess() stays false unless onEnd already ran.
        latch.countDown();
        disposeProgress();
        if(delegateDisposable != null) {
            delegateDisposable.dispose();
            delegateDisposable = null;
        }
        disposeAsync();
    }

    private void disposeProgress() {
        if(progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    /**
     * With no delegate set, or after dispose() clears it, this reports disposed, and progress
     * events are then dropped.
     */
    @Override
    public boolean isDisposed() {
        if(delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onSuccess(Object result) {
        if(callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if(callback != null) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onProgress(int progress) {
        if(callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if(callback != null) {
            callback.onSubscribe(disposable);
        }
    }

    @Override
    public final void onProgress(final float progress) {
        // Once disposed, any pending main-thread progress subscription is cancelled and no new one
        // is created.
        if(isDisposed()) {
            disposeProgress();
            return;
        }
        // Progress arrives as a fraction and is re-emitted on the main thread as a truncated
        // percentage. For example, 0.456f becomes (int) 45.6 = 45. Only the latest subscription is
        // kept in progressDisposable.
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                progressDisposable = d;
            }

            @Override
            public void onNext(String s) {
                ExportVideoDisposable.this.onProgress((int) (progress * 100));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onExtraInfo(int extra, String info) {
        // Every extra-info event turns the software-decoder export flag off, whatever its arguments.
        VideoPreviewDebugFragment.setUseSwDecoderExport(false);
    }


    @Override
    public final void onError(int error, String info) {
        // The message is info followed by the code in parentheses. For example, info "decode" with
        // error -3 gives "decode(-3)", and a null info gives "null(-3)".
        success = false;
        this.error = new Exception("" + info + "("+error+")");
        latch.countDown();
    }

    @Override
    public void onEnd() {
        // success is written before countDown. CountDownLatch guarantees that a thread returning
        // from await sees true.
        success = true;
        latch.countDown();
    }

    public Exception getError() {
        return error;
    }
}
