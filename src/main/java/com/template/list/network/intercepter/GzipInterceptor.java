/*
 * Lets a caller opt into gzip by setting a Biugo-Encoding request header. Its value is sent as
 * Accept-Encoding, and the Biugo-Encoding header is removed. If the response then reports
 * Content-Encoding gzip and has a body, the body is decompressed here through GzipSource and the
 * encoding and length headers are dropped. The returned response always carries the caller's
 * original request.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.GzipSource;
import okio.Okio;

public final class GzipInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request originalequest = chain.request();
        Request.Builder newequest = originalequest.newBuilder();

        boolean gzipEnabled = false;
        final String headGzip = originalequest.header("Biugo-Encoding");
        if (headGzip != null) {
            gzipEnabled = true;
            newequest.addHeader("Accept-Encoding", headGzip);
            newequest.removeHeader("Biugo-Encoding");
        }
        Response originalResponse = chain.proceed(newequest.build());
        Response.Builder builder = originalResponse.newBuilder()
                .request(originalequest);
        if (gzipEnabled
                && "gzip".equalsIgnoreCase(originalResponse.header("Content-Encoding"))
                && okhttp3.internal.http.HttpHeaders.hasBody(originalResponse)) {

            GzipSource responseBody = new GzipSource(originalResponse.body().source());
            builder.headers(originalResponse.headers()
                    .newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build());
            final String contentType = originalResponse.header("Content-Type");
            // Length is -1 because the decompressed size is unknown until the stream has been
            // read.
            builder.body(new okhttp3.internal.http.RealResponseBody(contentType, -1L, Okio.buffer(responseBody)));
        }

        return builder.build();
    }
}
