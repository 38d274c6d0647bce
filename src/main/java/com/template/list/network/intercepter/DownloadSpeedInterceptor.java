/*
 * Measures how fast response bodies download and sends the rate to DownloadSpeedMonitor. intercept
 * replaces each body with one that reads through SpeedTrackingSource, which counts bytes from the
 * moment the body is wrapped. When a read reaches the end of the stream or throws, the count and
 * elapsed time are turned into a KB/s sample. The sample is logged and recorded only for transfers
 * of more than 5000 bytes taking more than 100000 ns.
 */
package com.template.list.network.intercepter;

import android.os.SystemClock;

import com.template.util.share.DownloadSpeedMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import tv.athena.klog.api.KLog;

/**
 *
 * 打印下载速度
 */
public class DownloadSpeedInterceptor implements Interceptor {
    @Override public Response intercept(Chain  chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        ResponseBody originalBody = originalResponse.body();
        okhttp3.internal.http.RealResponseBody body = null;
        if (originalBody != null) {
            MediaType contentType = originalBody.contentType();
            // A missing content type becomes an empty string, and the original content length is
            // kept.
            final String mime = contentType == null ? "" : contentType.toString();
            body = new okhttp3.internal.http.RealResponseBody(mime, originalBody.contentLength(),
                    Okio.buffer(new SpeedTrackingSource(originalBody.source())));
        }
        // When the original body is null, the rebuilt response has no body either.
        return originalResponse.newBuilder().body(body).build();
    }

    private class SpeedTrackingSource extends ForwardingSource {
        private long totalBytes = 0;
        /**
         * Timing starts when the wrapper is created, which is after chain.proceed has returned the
         * response headers.
         */
        private long startNanos = SystemClock.elapsedRealtimeNanos();

        SpeedTrackingSource(Source source) {
            super(source);
        }

        @Override public long read(Buffer sink, long byteCount) throws IOException {
            long b;
            try {
                b =  super.read(sink, byteCount);
            } catch (Throwable throwable) {
                final long nanos = SystemClock.elapsedRealtimeNanos() - startNanos;
                if (nanos > 100000L && totalBytes > 5000L) {
                    float costSec = nanos / 1E9f;
                    // Bytes are shifted down to KB before dividing by seconds: 204800 bytes in 2 s
                    // give 200 / 2 = 100.
                    int speed = (int) ((totalBytes >> 10) / costSec);
                    KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s",
                            totalBytes, costSec, speed);
                    DownloadSpeedMonitor.INSTANCE.addSpeedSample(totalBytes, speed, 2);
                }
                // The sample covers the partial download, and then the original error is rethrown.
                throw throwable;
            }
            final long nanos = SystemClock.elapsedRealtimeNanos() - startNanos;
            if (b > 0) {
                totalBytes += b;
            } else  if (nanos > 100000L && totalBytes > 5000L) {
                float costSec = nanos / 1E9f;
                int speed = (int) ((totalBytes >> 10) / costSec);
                KLog.d("DownloadSpeedIntercepter", "Speed Size %s/%s = %s",
                        totalBytes, costSec, speed);
                DownloadSpeedMonitor.INSTANCE.addSpeedSample(totalBytes, speed, 2);
            }
            return b;
        }
    }
}
