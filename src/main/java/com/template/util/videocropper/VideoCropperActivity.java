/*
 * Lets the user choose which stretch of a video to keep and writes it to a new file. onCreate
 * reads paths and times from the intent, fits the requested duration and start to the video's real
 * length, and wires a seek bar whose progress is the start in ms. Done starts one transcoder,
 * whose end or error returns to onCropped on the UI thread.
 */
package com.template.util.videocropper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.template.util.R;
import com.template.util.log.MLog;
import com.zalsaza.api.media.ConverterListener;
import com.zalsaza.api.media.Transcoder;

import java.util.Locale;

import tv.athena.util.toast.ToastUtils;

/**
 * The video cropper screen: shows the frame at the chosen start and the range kept; Done cuts the
 * range out with the media SDK's transcoder and returns RESULT_OK once it has ended.
 */
public class VideoCropperActivity extends AppCompatActivity {
    private static final String TAG = "VideoCropperActivity";

    private String inputPath;
    private String outputPath;
    private long startMs;
    private long durationMs;
    private long videoDurationMs;
    private ImageView frameView;
    private TextView rangeView;
    private TextView doneView;
    private Transcoder transcoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc_activity_video_cropper);
        inputPath = getIntent().getStringExtra(VideoCropperAPI.EXTRA_INPUT);
        outputPath = getIntent().getStringExtra(VideoCropperAPI.EXTRA_OUTPUT);
        startMs = getIntent().getLongExtra(VideoCropperAPI.EXTRA_START_MS, 0);
        durationMs = getIntent().getLongExtra(VideoCropperAPI.EXTRA_DURATION_MS, 0);
        videoDurationMs = readDuration();
        // A missing duration, or one longer than the video, becomes the video's length: a 15000 ms
        // request on a 10000 ms video keeps 10000 ms. When the length cannot be read it is 0, and
        // a positive request stays as given.
        if (durationMs <= 0 || (videoDurationMs > 0 && durationMs > videoDurationMs)) {
            durationMs = videoDurationMs;
        }

        frameView = findViewById(R.id.vc_frame);
        rangeView = findViewById(R.id.vc_range);
        doneView = findViewById(R.id.vc_done);
        SeekBar startBar = findViewById(R.id.vc_start_bar);
        // Latest start that still fits the range, e.g. 20000 for a 30000 ms video and a 10000 ms
        // range; 0 disables the bar.
        long movable = Math.max(0, videoDurationMs - durationMs);
        boolean fixed = getIntent().getBooleanExtra(VideoCropperAPI.EXTRA_FIX_PROGRESS, false);
        startBar.setEnabled(!fixed && movable > 0);
        startBar.setMax((int) movable);
        if (videoDurationMs > 0) {
            // Pulls a too-late start back, e.g. 25000 becomes 20000; with an unknown length the
            // start is left as given.
            startMs = Math.min(startMs, movable);
        }
        // The listener is attached after this, so setting the start here does not fire
        // onProgressChanged.
        startBar.setProgress((int) startMs);
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startMs = progress;
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The frame is decoded only when the drag ends, while the range text follows every
                // step.
                showFrame();
            }
        });
        findViewById(R.id.vc_cancel).setOnClickListener(v -> finish());
        doneView.setOnClickListener(v -> crop());
        showRange();
        showFrame();
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The length comes as text in ms; no value or any failure gives 0, which onCreate
            // treats as unknown length.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            MLog.error(TAG, "read duration " + inputPath, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private void showFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath);
            // getFrameAtTime takes microseconds, hence ms times 1000; a null frame leaves the
            // previous picture.
            Bitmap frame = retriever.getFrameAtTime(startMs * 1000);
            if (frame != null) {
                frameView.setImageBitmap(frame);
            }
        } catch (Exception e) {
            MLog.error(TAG, "frame " + inputPath, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private void showRange() {
        rangeView.setText(getString(R.string.vc_range, format(startMs), format(startMs + durationMs)));
    }

    /**
     * Minutes are not wrapped into hours: 75500 ms gives "01:15" and 3725000 ms gives "62:05".
     */
    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void crop() {
        // While a crop runs, further taps are ignored; the Done button is also disabled until it
        // ends.
        if (transcoder != null) {
            return;
        }
        doneView.setEnabled(false);
        transcoder = new Transcoder(false);
        transcoder.setPath(inputPath, outputPath);
        // Start and length go in as seconds, e.g. 2500 ms and 10000 ms become 2.5 and 10.0.
        transcoder.setMediaTime(startMs / 1000f, durationMs / 1000f);
        int width = getIntent().getIntExtra(VideoCropperAPI.EXTRA_WIDTH, 0);
        int height = getIntent().getIntExtra(VideoCropperAPI.EXTRA_HEIGHT, 0);
        // Unless both width and height are positive, the output size is left to the transcoder.
        if (width > 0 && height > 0) {
            transcoder.setOutputSize(width, height);
        }
        transcoder.setMediaListener(new ConverterListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onExtraInfo(int code, String info) {
            }

            @Override
            public void onError(int code, String message) {
                MLog.error(TAG, "crop error " + code + " " + message);
                // Posted to the UI thread because onCropped touches views and finishes the
                // activity.
                runOnUiThread(() -> onCropped(false));
            }

            @Override
            public void onEnd() {
                runOnUiThread(() -> onCropped(true));
            }
        });
        transcoder.transcode();
    }

    private void onCropped(boolean ok) {
        // Clearing the field lets Done start a new crop after a failure.
        if (transcoder != null) {
            transcoder.release();
            transcoder = null;
        }
        if (ok) {
            setResult(RESULT_OK);
            finish();
        } else {
            doneView.setEnabled(true);
            ToastUtils.showToast(R.string.vc_crop_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (transcoder != null) {
            transcoder.cancel();
            transcoder.release();
            transcoder = null;
        }
    }
}
