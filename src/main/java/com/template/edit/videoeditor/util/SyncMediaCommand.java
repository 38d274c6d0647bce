/*
 * Runs a media command through executeCmd and blocks the caller until the listener reports an end
 * or an error, returning true only for an end.
 */
package com.template.edit.videoeditor.util;

import com.template.util.log.MLog;
import com.zalsaza.api.media.ConverterListener;
import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.CountDownLatch;

public class SyncMediaCommand extends MediaBase {
    public boolean executeSync(String cmd) {
        final boolean[] ret = {false};
        CountDownLatch latch = new CountDownLatch(1);
        // Each call replaces the listener, which is set before executeCmd so the result cannot
        // arrive unobserved.
        this.setMediaListener(new ConverterListener() {
            public void onProgress(float v) {

            }

            public void onExtraInfo(int i, String s) {
            }

            public void onEnd() {
                ret[0] = true;
                latch.countDown();
            }

            public void onError(int errorCode, String msg) {
                MLog.error("NorMeiaBase", "syncExecCmd fail, errorCode:" + errorCode + ", msg:" + msg);
                ret[0] = false;
                latch.countDown();
            }
        });
        this.executeCmd(cmd);
        // On interruption the flag is restored and the method returns at once, false unless onEnd
        // already ran.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return ret[0];
    }
}
