/*
 * Transcodes a media file from path to dstPath. It can trim to a time window, drop audio, crop to
 * rect and resize to size. Callers configure a helper through Builder or the setters, then call
 * transcode(), which prepares a Transcoder and returns an Observable that starts the job only when
 * subscribed. If that first attempt reports an error, a fallback runs synchronously inside the
 * error callback: a Transcoder constructed with false when software was off, otherwise an ffmpeg
 * command run through SyncMediaCommand. The Observable emits one Boolean, true after the first
 * attempt ends and otherwise the fallback's result.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Rect;

import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.CountDownLatch;

import com.zalsaza.api.media.ConverterListener;
import com.zalsaza.api.media.Transcoder;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.SpKeys;

public class MediaTranscodeHelper {
    /**
     * transcode() copies these fields into its Transcoder when it is called, while the fallbacks
     * read them again when an error arrives. A videoStart or videoDuration of -1 means the ffmpeg
     * fallback writes no time window.
     */
    private boolean noAudio;
    private String path;
    private String dstPath;
    private Rect rect;
    private VideoSize size;
    private boolean software;
    private float videoStart;
    private float videoDuration;

    /**
     * The plain constructor leaves software false, whereas Builder's software field defaults to
     * true.
     */
    public MediaTranscodeHelper() {
        this.noAudio = false;
        this.path = "";
        this.dstPath = "";
        this.rect = null;
        this.size = null;
        this.software = false;
        this.videoStart = -1;
        this.videoDuration = -1;
    }

    /**
     * Builder has no software setter, so every helper from build() gets setSoftware(true) unless
     * the caller changes it afterwards through the helper.
     */
    public static class Builder {
        private boolean noAudio = false;
        private String path = "";
        private String dstPath = "";
        private Rect rect = null;
        private VideoSize size = null;
        private boolean software = true;
        private float videoStart = -1;
        private float videoDuration = -1;

        private Builder() {

        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * A null rect or size is skipped, so the helper keeps its own null defaults; path and
         * media time are always copied, including the "" and -1 defaults.
         */
        public MediaTranscodeHelper build() {
            MediaTranscodeHelper helper = new MediaTranscodeHelper();
            helper.setNoAudio(noAudio);
            helper.setMediaTime(videoStart, videoDuration);
            helper.setSoftware(software);
            helper.setPath(path, dstPath);
            if (rect != null) {
                helper.setRect(rect);
            }

            if (size != null) {
                helper.setSize(size);
            }
            return helper;
        }

        public Builder setNoAudio(boolean noAudio) {
            this.noAudio = noAudio;
            return this;
        }

        /**
         * 设置媒体开始截取时间，秒为单位。分段截取
         *
         * @param mediaStart    媒体开始时间
         * @param mediaDuration 媒体截取长度
         * @return Builder
         */
        public Builder setMediaTime(float mediaStart, float mediaDuration) {
            this.videoStart = mediaStart;
            this.videoDuration = mediaDuration;
            return this;
        }

        public Builder setPath(String path, String dstPath) {
            this.path = path;
            this.dstPath = dstPath;
            return this;
        }

        public Builder setRect(Rect rect) {
            this.rect = rect;
            return this;
        }

        public Builder setSize(VideoSize size) {
            this.size = size;
            return this;
        }
    }

    public void setMediaTime(float mediaStart, float mediaDuration) {
        this.videoStart = mediaStart;
        this.videoDuration = mediaDuration;
    }

    public void setSoftware(boolean software) {
        this.software = software;
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setPath(String path, String dstPath) {
        this.path = path;
        this.dstPath = dstPath;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setSize(VideoSize size) {
        this.size = size;
    }

    /**
     * The Transcoder is built and configured right away, but Observable.create defers runTranscode
     * until subscription, so nothing is transcoded before the returned Observable is subscribed.
     */
    public Observable<Boolean> transcode() {
        String TAG = "VeMediaTranscodeHelper";
        MLog.info(TAG, "transcode(" + software + "), audio(" + noAudio + ")");
        // The constructor argument is the negation of software, so software set to true passes
        // false.
        final Transcoder transcoder = new Transcoder(!software);

        String yyVersion = SpKeys.getLocalName(RuntimeInfo.getAppContext());
        transcoder.setYyVersion(yyVersion);
        transcoder.setPath(path, dstPath);
        transcoder.setMediaTime(videoStart, videoDuration);
        transcoder.setNoAudio(noAudio);
        if (size != null) {
            transcoder.setOutputSize(size.getWidth(), size.getHeight());
        }
        if (rect != null) {
            // The crop is passed as width, height, left, top; for Rect(100, 50, 500, 350) that is
            // 400, 300, 100, 50.
            transcoder.setCropField(rect.width(), rect.height(), rect.left, rect.top);
        }
        return Observable.create((ObservableEmitter<Boolean> emitter) -> runTranscode(transcoder, emitter));
    }

    /**
     * The listener is registered before transcode() is called so neither the end nor the error
     * callback can be missed; each callback releases the Transcoder before emitting.
     */
    private void runTranscode(final Transcoder transcoder, ObservableEmitter<Boolean> emitter) throws Exception {
        transcoder.setMediaListener(new ConverterListener() {
            public void onProgress(float v) {

            }

            public void onExtraInfo(int i, String s) {

            }

            public void onEnd() {
                transcoder.release();
                emitter.onNext(true);
            }

            // The chosen fallback runs and blocks on the thread that delivers this callback, and
            // its Boolean becomes the Observable's single value.
            public void onError(int type, String error) {
                MLog.error("VeMediaTranscodeHelper", "type:" + type + ", error:" + error);
                boolean ret;
                transcoder.release();
                if (!software) {
                    ret = retrySoftTranscode();
                } else {
                    ret = retryFfmpeg();
                }
                emitter.onNext(ret);
            }
        });
        transcoder.transcode();
    }

    /**
     * Repeats the same configuration on a Transcoder built with false and blocks the caller on a
     * latch until onEnd or onError, returning true only for onEnd. If the waiting thread is
     * interrupted, the interrupt flag is restored and the method returns whatever ret holds, which
     * is false unless onEnd already ran.
     */
    public boolean retrySoftTranscode() {
        String TAG = "VeMediaTranscodeHelper";
        MLog.info(TAG, "tryagainTranscodeSoft(false), audio(" + noAudio + ")");
        final Transcoder transcoder = new Transcoder(false);
        String yyVersion = SpKeys.getLocalName(RuntimeInfo.getAppContext());
        transcoder.setYyVersion(yyVersion);
        transcoder.setPath(path, dstPath);
        transcoder.setMediaTime(videoStart, videoDuration);
        transcoder.setNoAudio(noAudio);
        if (size != null) {
            transcoder.setOutputSize(size.getWidth(), size.getHeight());
        }
        if (rect != null) {
            transcoder.setCropField(rect.width(), rect.height(), rect.left, rect.top);
        }
        final boolean[] ret = {false};
        CountDownLatch latch = new CountDownLatch(1);
        transcoder.setMediaListener(new ConverterListener() {
            public void onProgress(float v) {

            }

            public void onExtraInfo(int i, String s) {
            }

            public void onEnd() {
                ret[0] = true;
                latch.countDown();
            }

            public void onError(int type, String error) {
                MLog.error(TAG, "secondMediaTranscode type:" + type + ", error:" + error);
                ret[0] = false;
                latch.countDown();
            }
        });
        transcoder.transcode();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        transcoder.release();
        return ret[0];
    }

    /**
     * Builds one ffmpeg command line and runs it synchronously. With videoStart 2.5, videoDuration
     * 4, no rect and size 720x1280 the command is ffmpeg -y -ss 2.5 -i "<path>" -profile:v high
     * -filter_complex
     * "scale=720:1280:force_original_aspect_ratio=1,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=black"
     * -c:a libfdk_aac -strict -2 -vcodec libx264 -preset ultrafast -crf 21 -max_muxing_queue_size
     * 1024 -t 4.0 "<dstPath>".
     */
    public boolean retryFfmpeg() {
        String TAG = "VeMediaTranscodeHelper";
        MLog.info(TAG, "tryagainFFmpeg");
        SyncMediaCommand mediaBase = new SyncMediaCommand();
        StringBuilder cmd = new StringBuilder();
        cmd.append("ffmpeg -y ");
        // Trimming needs both values set; if either is -1, neither -ss nor -t is written and the
        // whole input is encoded. Because -ss comes before -i, it applies to the input.
        if (videoStart != -1 && videoDuration != -1) {
            cmd.append("-ss " + videoStart + " ");
        }
        cmd.append("-i \"" + path + "\" ");
        cmd.append("-profile:v high ");
        // With a rect, the crop runs first and a size, if any, is a plain scale that can change
        // the aspect ratio. Without a rect, size instead fits the frame inside the target and pads
        // the remainder black, centered.
        if (rect != null) {
            cmd.append("-filter_complex \"crop=" + rect.width() + ":" + rect.height() + ":" + rect.left + ":" + rect.top);
            if (size != null) {
                cmd.append(",scale=" + size.getWidth() + ":" + size.getHeight() + "\" ");
            } else {
                cmd.append("\" ");
            }
        } else if (size != null) {
            cmd.append("-filter_complex \"scale=" + size.getWidth() + ":" + size.getHeight() + ":force_original_aspect_ratio=1,pad=" + size.getWidth() + ":" + size.getHeight() + ":(ow-iw)/2:(oh-ih)/2:color=black\" ");
        }
        cmd.append("-c:a libfdk_aac -strict -2 -vcodec libx264 ");
        if (noAudio) {
            // -an removes the audio stream from the output even though an audio codec is named
            // above.
            cmd.append("-an ");
        }
        cmd.append("-preset ultrafast ");
        cmd.append("-crf 21 ");
        cmd.append("-max_muxing_queue_size 1024 ");
        if (videoStart != -1 && videoDuration != -1) {
            cmd.append("-t " + videoDuration + " ");
        }
        cmd.append("\"" + dstPath + "\"");

        return mediaBase.executeSync(cmd.toString());
    }
}
