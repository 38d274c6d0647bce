package com.template.list.music.transcode;

/**
 * Defers executeCmd(cmd) on the given transcoder to whatever thread runs this task.
 */
class MusicTranscoder$1 implements Runnable {
    MusicTranscoder transcoder;
    String cmd;

    MusicTranscoder$1(MusicTranscoder transcoder, String cmd) {
        this.transcoder = transcoder;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        this.transcoder.executeCmd(this.cmd);
    }
}
