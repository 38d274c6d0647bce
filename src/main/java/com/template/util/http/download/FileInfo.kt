package com.template.util.http.download

import java.io.File

/**
 * One progress event of a download: the file (once done), percent 0..100, done flag and url.
 */
class FileInfo(
    @JvmField var mFile: File?,
    @JvmField var mProgress: Int,
    @JvmField var mIsDone: Boolean,
    @JvmField var mUrl: String
) {
    override fun toString(): String {
        return "FileInfo(mFile=$mFile, mProgress=$mProgress, mIsDone=$mIsDone, mUrl='$mUrl')"
    }
}
