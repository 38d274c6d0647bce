package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the shared marker on every detach of view and never completes. The view must be assigned
 * before subscribing.
 */
final class for_ implements ObservableOnSubscribe<Object> {
    /** The object emitted when the View is detached. */
    static final Object bHJ = new Object();

    View view;

    @Override public void subscribe(ObservableEmitter<Object> e) throws Exception {
        MainThreadDisposable.verifyMainThread();
        do_ listener = new do_(e);
        // The listener doubles as the emitter's disposable; its onDispose hook unregisters it from the
        // view.
        e.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class do_ extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> emitter;

        public do_(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        @Override public void onViewAttachedToWindow(View v) {
            // Not needed - only interested in detachment events.
        }

        @Override public void onViewDetachedFromWindow(View v) {
            // Each detach emits again, including after a re-attach.
            emitter.onNext(bHJ);
        }

        @Override protected void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }
    }
}
