/*
 * Trims a media file by copying its compressed samples from a MediaExtractor into an MP4
 * MediaMuxer between a start and end time in milliseconds, without re-encoding. The selected audio
 * and/or video tracks are mapped to muxer tracks. The read buffer is sized from the largest input
 * size those tracks declare. The source rotation is carried over as an orientation hint. Muxer
 * creation failures and IllegalStateException during copying go to the Rx emitter; the emitter is
 * called only on those failures.
 */
package com.template.edit.videoeditor.util

import android.annotation.TargetApi
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.os.Build
import com.template.edit.videoeditor.cropper.ClipVideoInfo
import com.template.util.log.MLog
import io.reactivex.ObservableEmitter
import java.io.IOException
import java.nio.ByteBuffer
import java.util.HashMap

object VideoUtils2 {

    /**
     * Fallback buffer of 1024*1024*2 = 2,097,152 bytes, used when no selected track declares
     * KEY_MAX_INPUT_SIZE.
     */
    private var DEFAULT_BUFFER_SIZE: Int = 1024 * 1024 * 2
    private var TAG: String = "VideoUtils"

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Throws(IOException::class)
    fun genVideoUsingMuxer(srcPath: String, dstPath: String, startMs: Int, endMs: Int, useAudio: Boolean, useVideo: Boolean, emitter: ObservableEmitter<ClipVideoInfo>) {
        // Set up MediaExtractor to read from the source.

        val extractor = MediaExtractor()
        val muxer: MediaMuxer
        MLog.w(TAG, "genVideoUsingMuxer = $srcPath , time:$startMs to $endMs");
        // An IOException here reaches the caller, as the @Throws declares, because it is not
        // routed to the emitter.
        extractor.setDataSource(srcPath)
        val trackCount = extractor.trackCount
        try {
            muxer = MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

        } catch (e: IOException) {
            e.printStackTrace()
            emitter.onError(Throwable(e.message))
            emitter.onComplete()
            extractor.release()
            return
        }

        // Set up the tracks.
        val indexMap = HashMap<Int, Int>(trackCount)
        // Starts at -1 so that "no size found" can be detected. For example, a video track
        // declaring 1,000,000 and an audio track declaring 8,192 give 1,000,000.
        var bufSize = -1
        for (i in 0 until trackCount) {
            val format = extractor.getTrackFormat(i)

            // A track without a MIME type matches neither prefix and is skipped.
            val mime = format.getString(MediaFormat.KEY_MIME) ?: ""
            var selectCurrentTrack = false
            if (mime.startsWith("audio/") && useAudio) {
                selectCurrentTrack = true
            } else
                if (mime.startsWith("video/") && useVideo) {
                    selectCurrentTrack = true
                }
            if (selectCurrentTrack) {
                extractor.selectTrack(i)
                val dstIndex = muxer.addTrack(format)
                // The muxer numbers only the added tracks. For example, if video track 0 is not
                // selected, source audio track 1 becomes muxer track 0, so every write must go
                // through this map.
                indexMap[i] = dstIndex
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    val newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    if (newSize > bufSize) {
                        bufSize = newSize
                    }
                }
            }
        }
        if (bufSize < 0) {
            bufSize = DEFAULT_BUFFER_SIZE
        }

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(srcPath)
        val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        retriever.release()
        if (rotation != null) {
            // The value is in degrees, such as 90. Negative values are ignored.
            val r = Integer.parseInt(rotation)
            if (r >= 0) {
                muxer.setOrientationHint(r)
            }
        }
        // Set up the orientation and starting time for extractor.
        if (startMs > 0) {
            // The seek lands on the previous sync sample so the output starts on a keyframe, which
            // may be slightly before startMs. For example, 2500 ms becomes 2,500,000 µs.
            extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        }

        // Copy the samples from MediaExtractor to MediaMuxer. We will loop
        // for copying each sample and stop when we get to the end of the source
        // file or exceed the end time of the trimming.
        val offset = 0
        var trackIndex = -1
        val dstBuf = ByteBuffer.allocate(bufSize)
        val bufferInfo = MediaCodec.BufferInfo()
        try {
            muxer.start()
            while (true) {
                bufferInfo.offset = offset
                // Returns a negative size once no samples remain, which ends the loop.
                bufferInfo.size = extractor.readSampleData(dstBuf, offset)
                if (bufferInfo.size < 0) {
                    MLog.debug(TAG, "Saw input EOS.")
                    bufferInfo.size = 0
                    break
                } else {
                    // Sample times are written unchanged, not shifted by startMs.
                    bufferInfo.presentationTimeUs = extractor.sampleTime
                    MLog.w(TAG, "presentationTimeUs = ${bufferInfo.presentationTimeUs}");

                    // An endMs of 0 or less copies to the end of the source. Otherwise the first
                    // sample of any selected track past the end stops all tracks; with endMs 5000,
                    // that is the first sample after 5,000,000 µs.
                    if (endMs > 0 && bufferInfo.presentationTimeUs > endMs * 1000L) {
                        MLog.debug(TAG, "The current sample is over the trim end time.")
                        break
                    } else {
                        bufferInfo.flags = extractor.sampleFlags
                        trackIndex = extractor.sampleTrackIndex
                        // The extractor returns samples only from selected tracks, so the map
                        // holds every index it yields.
                        muxer.writeSampleData(indexMap[trackIndex]!!, dstBuf,
                                bufferInfo)
                        extractor.advance()
                    }
                }
            }
            // Writes the MP4 trailer. It is reached only when the loop ends normally.
            muxer.stop()
        } catch (e: IllegalStateException) {
            // Report the malformed source instead of rethrowing.
            emitter.onError(Throwable(e.message))
            emitter.onComplete()
            MLog.w(TAG, "The source video file is malformed")
        } finally {

            // Runs on every path after the muxer was created. The metadata retriever was already
            // released above.
            muxer.release()
            extractor.release()
        }
    }



}
