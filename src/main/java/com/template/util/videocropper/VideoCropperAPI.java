package com.template.util.videocropper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens the video cropper for a result: the part of the input from the start time, as long as the
 * output duration, is written to the output path at the output size. The fragment gets RESULT_OK
 * under the request code once the file is written.
 */
public class VideoCropperAPI {
    static final String EXTRA_CROP_TYPE = "crop_type";
    static final String EXTRA_INPUT = "input_video_path";
    static final String EXTRA_OUTPUT = "output_video_path";
    static final String EXTRA_START_MS = "output_start_time_ms";
    static final String EXTRA_DURATION_MS = "output_video_duration";
    static final String EXTRA_WIDTH = "output_video_width";
    static final String EXTRA_HEIGHT = "output_video_height";
    static final String EXTRA_BITRATE = "output_bitrate";
    static final String EXTRA_FIX_PROGRESS = "fix_progress";

    private final Fragment fragment;
    private final Intent intent;
    private int requestCode;

    private VideoCropperAPI(Fragment fragment) {
        this.fragment = fragment;
        this.intent = new Intent(fragment.getContext(), VideoCropperActivity.class);
    }

    public static VideoCropperAPI with(Fragment fragment) {
        return new VideoCropperAPI(fragment);
    }

    /** The template's aspect ratio type. */
    public VideoCropperAPI setCropType(int cropType) {
        intent.putExtra(EXTRA_CROP_TYPE, cropType);
        return this;
    }

    public VideoCropperAPI setInputVideoPath(String path) {
        intent.putExtra(EXTRA_INPUT, path);
        return this;
    }

    public VideoCropperAPI setOutputVideoPath(String path) {
        intent.putExtra(EXTRA_OUTPUT, path);
        return this;
    }

    public VideoCropperAPI setOutputStartTimeMs(long startMs) {
        intent.putExtra(EXTRA_START_MS, startMs);
        return this;
    }

    public VideoCropperAPI setOutputVideoDuration(long durationMs) {
        intent.putExtra(EXTRA_DURATION_MS, durationMs);
        return this;
    }

    public VideoCropperAPI setOutputVideoSize(int width, int height) {
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        return this;
    }

    /** 0 keeps the encoder's own bitrate. */
    public VideoCropperAPI setOutputBitrate(int bitrate) {
        intent.putExtra(EXTRA_BITRATE, bitrate);
        return this;
    }

    public VideoCropperAPI setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** With a fixed start the user only confirms; otherwise the start can be moved. */
    public VideoCropperAPI setFixProgress(boolean fixProgress) {
        intent.putExtra(EXTRA_FIX_PROGRESS, fixProgress);
        return this;
    }

    public void open() {
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The cropper's result code: Activity.RESULT_OK (-1) when the output was written. */
    public static int parseVideoCropperResult(int requestCode, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
