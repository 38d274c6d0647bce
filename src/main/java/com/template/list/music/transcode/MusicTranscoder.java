/*
 * Runs one input-to-output job on an AudioTranscodeWrapper held as the if_ type, and shares
 * listener setup between the MediaBase parent and that wrapper. release also stops the executor if
 * one is present.
 */
package com.template.list.music.transcode;

import com.zalsaza.api.do_.if_;
import com.zalsaza.api.do_.new_;
import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

/**
 * 音乐裁剪
 */
public class MusicTranscoder extends MediaBase {
    private if_ transcoder = new AudioTranscodeWrapper();
    private ExecutorService executorService;

    /**
     * The calls go in this order on the single wrapper this object owns: do__4 with seekTime and
     * duration, setPath, then transcode.
     */
    public void transcode(String filepath, float seekTime, float duration, String output) {
        transcoder.do__4(seekTime, duration);
        transcoder.setPath(filepath, output);
        transcoder.transcode();
    }

    @Override
    public void setMediaListener(final new_ converterListener) {
        super.setMediaListener(converterListener);
        transcoder.setMediaListener(converterListener);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void release() {
        super.release();
        // shutdownNow interrupts running tasks and drops queued ones; the null check covers an
        // executor that was never set.
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    /**
     * Wraps one command string as a Runnable that passes it to the transcoder's executeCmd,
     * inherited from MediaBase.
     */
    static class CommandRunnable implements Runnable {
        MusicTranscoder transcoder;
        String cmd;

        CommandRunnable(MusicTranscoder transcoder, String cmd) {
            this.transcoder = transcoder;
            this.cmd = cmd;
        }

        @Override
        public void run() {
            this.transcoder.executeCmd(this.cmd);
        }
    }
}
