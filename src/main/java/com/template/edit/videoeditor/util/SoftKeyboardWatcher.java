/*
 * Detects the soft keyboard showing or hiding by comparing the root view's height with the
 * window's visible frame after each global layout. The constructor registers the watcher on the
 * view's ViewTreeObserver. Listeners are called only when the inferred state changes.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final List<Callback> listeners;
    private boolean keyboardShown;
    private int keyboardHeight;

    public interface Callback {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    public SoftKeyboardWatcher(View view) {
        this(view, false);
    }

    /**
     * init gives the starting state; with true, the first layout whose difference is under 300
     * reports a hide rather than a show.
     */
    public SoftKeyboardWatcher(View view, boolean init) {
        this.listeners = new LinkedList<>();
        this.view = view;
        this.keyboardShown = init;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 2000 with a visible frame from 0 to 1200 gives a difference of
        // 800, reported as a shown keyboard of height 800.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        // A difference of exactly 300 changes nothing, and repeated layouts in the same state send
        // no callbacks.
        if (!keyboardShown && heightDiff > 300) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 300) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }

    }

    public void addListener(Callback callback) {
        listeners.add(callback);
    }

    public void removeListener(Callback callback) {
        listeners.remove(callback);
    }

    private void notifyKeyboardShown(int height) {
        this.keyboardHeight = height;
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (Callback listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

}
