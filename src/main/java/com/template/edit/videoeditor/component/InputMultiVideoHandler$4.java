package com.template.edit.videoeditor.component;

import com.template.util.log.MLog;
import com.zalsaza.api.do_.new_;

import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch down on both error and end, so a waiting thread is never left blocked.
 */
class InputMultiVideoHandler$4 implements new_ {
    CountDownLatch latch;

    @Override
    public void onProgress(float f) {
        MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", f);
    }

    @Override
    public void onError(int err, String str) {
        // latch must be assigned before any callback arrives.
        latch.countDown();
    }

    @Override
    public void onEnd() {
        latch.countDown();
    }

    @Override
    public void onExtraInfo(int i, String s) {

    }
}
