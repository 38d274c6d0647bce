package com.template.edit.videoeditor.util;

class FfmpegHelper$2 implements Runnable {
    FfmpegHelper helper;
    String cmd;

    @Override
    public void run() {
        // Passes cmd to helper's executeCmd. Both fields need values before run.
        helper.executeCmd(cmd);
    }
}
