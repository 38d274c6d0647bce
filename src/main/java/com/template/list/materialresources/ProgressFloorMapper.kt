package com.template.list.materialresources

import com.template.util.http.download.FileInfo
import io.reactivex.functions.Function

// Keeps the reported progress at or above minProgress
internal class ProgressFloorMapper(private val minProgress: Int) : Function<FileInfo, Int> {
    override fun apply(it: FileInfo): Int {
        return Math.max(it.mProgress, minProgress)
    }
}
