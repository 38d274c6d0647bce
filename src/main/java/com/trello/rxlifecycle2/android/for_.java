package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.android.do__2;
import io.reactivex.public_;
import io.reactivex.return_;

/**
 * Emits the shared marker on every detach of view and never completes. The view must be assigned
 * before subscribing.
 */
final class for_ implements return_<Object> {
    /** The object emitted when the View is detached. */
    static final Object bHJ = new Object();

    View view;

    @Override public void subscribe(public_<Object> e) throws Exception {
        do__2.Wp();
        do_ listener = new do_(e);
        // The listener doubles as the emitter's disposable; its LI hook unregisters it from the
        // view.
        e.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class do_ extends do__2 implements View.OnAttachStateChangeListener {
        final public_<Object> emitter;

        public do_(public_<Object> emitter) {
            this.emitter = emitter;
        }

        @Override public void onViewAttachedToWindow(View v) {
            // Not needed - only interested in detachment events.
        }

        @Override public void onViewDetachedFromWindow(View v) {
            // Each detach emits again, including after a re-attach.
            emitter.onNext(bHJ);
        }

        @Override protected void LI() {
            view.removeOnAttachStateChangeListener(this);
        }
    }
}
