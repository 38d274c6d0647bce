package tv.athena.http

import android.util.Log

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

import tv.athena.http.api.callback.IProgressListener

internal class ProgressRequestBody(private var requestBody: RequestBody,
                                            val progressListener: IProgressListener?) : RequestBody() {
    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    /**
     * Each writeTo wraps the sink it is given, so a body written again (a retry or a redirect)
     * goes to the new request and counts from 0. Flushing pushes buffered bytes through the
     * counting sink before this returns.
     */
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = Okio.buffer(this.sink(sink))
        requestBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    private fun sink(delegate: Sink): Sink {
        return object : ForwardingSink(delegate) {
            /**
             * Counts bytes across every write through this sink. For a 20000-byte body written in
             * 8192-byte chunks, the listener sees 8192, 16384, then 20000.
             */
            private var bytesWritten = 0L
            private var contentLength = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The length is fetched on the first write. While it reads 0, it is fetched again
                // on every write.
                if (contentLength == 0L) {
                    contentLength = this@ProgressRequestBody.contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $contentLength")
                }
                bytesWritten += byteCount
                progressListener?.onProgress(bytesWritten, contentLength)
            }
        }
    }
}
