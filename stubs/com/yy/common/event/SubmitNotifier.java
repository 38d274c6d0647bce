// Stand-in for com.yy.common.event.SubmitNotifier (shared vendor library, not served): counts
// the submit clicks it is told about and keeps the time of the last one.
package com.yy.common.event;

public final class SubmitNotifier {
    public static final SubmitNotifier INSTANCE = new SubmitNotifier();

    private int clickCount;
    private long lastClickTime;

    private SubmitNotifier() {
    }

    public synchronized void onSubmitClick() {
        clickCount++;
        lastClickTime = System.currentTimeMillis();
    }
}
