package com.template.edit.videoeditor.util;

class FfmpegHelper$1 implements Runnable {
    FfmpegHelper helper;
    String cmd;

    @Override
    public void run() {
        // Runs cmd through helper's executeCmd. Both fields must be set first.
        helper.executeCmd(cmd);
    }
}
