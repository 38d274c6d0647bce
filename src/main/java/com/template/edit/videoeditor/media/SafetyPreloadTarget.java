/*
 * A Glide target for preloading at a fixed size that releases its request once the resource is
 * ready, by clearing itself from its RequestManager on the main thread.
 */
package com.template.edit.videoeditor.media;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.athena.klog.api.KLog;

public class SafetyPreloadTarget<Z> extends SimpleTarget<Z> {
    private static final int MESSAGE_CLEAR = 1;
    /**
     * Shared by every instance; message.obj carries the target to clear, and other message types
     * fall through to the handler's default handling.
     */
    private static final Handler HANDLER   = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MESSAGE_CLEAR) {
            ((SafetyPreloadTarget) message.obj).clear();
            return true;
        }
        return false;
    });
    private final RequestManager requestManager;

    public static <Z> SafetyPreloadTarget<Z> obtain(RequestManager requestManager,
            int width, int height) {
        return new SafetyPreloadTarget<>(requestManager, width, height);
    }

    private SafetyPreloadTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        this.requestManager = requestManager;
    }

    @Override
    public void onResourceReady(@NonNull Z resource,
            @Nullable Transition<? super Z> transition) {
        // Clearing is deferred to a later main-thread message, since Glide does not allow clearing
        // a request from inside its own target callback.
        HANDLER.obtainMessage(MESSAGE_CLEAR, this).sendToTarget();
    }

    void clear() {
        try {
            requestManager.clear(this);
        } catch (Throwable e) {
            KLog.e("SafetyPreloadTarget", "Clear Failed!", e);
        }
    }
}
