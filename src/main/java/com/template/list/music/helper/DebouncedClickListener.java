/*
 * Click listener base that forwards a click only when more than 800 ms of elapsed realtime have
 * passed since the last accepted one; each instance keeps its own timestamp.
 */
package com.template.list.music.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖OnClickListener
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long realtime = SystemClock.elapsedRealtime();
        long timeInterval = realtime - this.lastClickTime;
        // Rejected clicks leave lastClickTime alone, so the window counts from the last accepted
        // click; since the field starts at 0, the first click passes unless the device booted
        // under 800 ms ago.
        if(timeInterval > 800) {
            onDebouncedClick(v);
            this.lastClickTime = realtime;
        } else {
            onFastClick();
        }
    }

    protected void onFastClick() {
        //可在此处理快速点击的情况，可以不实现
    }

    protected void onDebouncedClick(View v) {
        //可在此处理正常点击的情况
    }
}
