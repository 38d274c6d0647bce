/*
 * Success callback for one clip subscription. It appends the finished clip to the shared result
 * list before releasing the latch, so the list is already filled when the waiting loop resumes.
 */
package com.template.edit.videoeditor.cropper

import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

internal class ClipResultCollector(private val list: ArrayList<ClipVideoInfo>,
        private val latch: CountDownLatch) : Consumer<ClipVideoInfo> {

    override fun accept(t: ClipVideoInfo) {
        onClipReady(t)
    }

    fun onClipReady(t: ClipVideoInfo) {
        list.add(t)
        latch.countDown()
    }
}
