package com.template.util.http.download

import io.reactivex.ObservableEmitter
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Passes the body through and emits a FileInfo each time the whole percent grows. bytesRead is
 * what the temp file already held; fileSize -1 (unknown) emits no progress.
 */
class ProgressSource(
    private val emitter: ObservableEmitter<FileInfo>,
    private var bytesRead: Long,
    private val fileSize: Long,
    source: Source
) : ForwardingSource(source) {

    private var lastProgress = -1

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        if (read > 0) {
            bytesRead += read
        }
        if (fileSize > 0 && !emitter.isDisposed) {
            val progress = (bytesRead * 100 / fileSize).toInt().coerceIn(0, 99)
            if (progress > lastProgress) {
                lastProgress = progress
                emitter.onNext(FileInfo(null, progress, false, ""))
            }
        }
        return read
    }
}
