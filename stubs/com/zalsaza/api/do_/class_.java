// Stand-in for the media SDK's obfuscated frame extractor (api.do_.class_): setPath(video, dir),
// X(prefix), cL(count), adsum(width, height), cM(jpeg quality), abesse(startMs, endMs) starts.
// Frames are taken with MediaMetadataRetriever at even steps of the range and written as JPEG files
// prefix001.jpg, prefix002.jpg, ... into the directory.
package com.zalsaza.api.do_;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zalsaza.api.common.MediaJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class class_ extends MediaJob {
    private String mVideoPath;
    private String mOutputDir;
    private String mPrefix = "";
    private int mCount = 1;
    private int mWidth;
    private int mHeight;
    private int mQuality = 90;

    public void setPath(String videoPath, String outputDir) {
        mVideoPath = videoPath;
        mOutputDir = outputDir;
    }

    public void X(String prefix) {
        mPrefix = prefix;
    }

    public void cL(int count) {
        mCount = Math.max(1, count);
    }

    public void adsum(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void cM(int quality) {
        mQuality = quality;
    }

    public void abesse(final int startMs, final int endMs) {
        runAsync("FrameExtractor", () -> {
            File dir = new File(mOutputDir);
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("can't create " + mOutputDir);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mVideoPath);
                int written = 0;
                for (int i = 0; i < mCount; i++) {
                    long timeMs = startMs + (long) (endMs - startMs) * i / mCount;
                    Bitmap frame = mmr.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (frame == null) continue;
                    if (mWidth > 0 && mHeight > 0) {
                        frame = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                    }
                    File out = new File(dir, String.format(Locale.US, "%s%03d.jpg", mPrefix, i + 1));
                    try (FileOutputStream os = new FileOutputStream(out)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, mQuality, os);
                    }
                    written++;
                    if (!progress((i + 1f) / mCount)) return;
                }
                if (written == 0) throw new IOException("no frame could be read from " + mVideoPath);
            } finally {
                mmr.release();
            }
        });
    }
}
