/*
 * Compresses a log file or directory into a zip archive in the same folder. compress builds a .tmp
 * path, writeZipFile streams the source into it through the recursive addToZip, and replaceFile
 * then moves the .tmp onto the final .zip name. Because the archive is written under the .tmp name
 * first, the .zip name only ever receives a finished archive. When writing fails, writeZipFile
 * deletes its own .tmp, so replaceFile finds nothing to move.
 */
package tv.athena.klog.hide.archive

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import tv.athena.klog.api.KLog

/**
 * Zips a file (or directory) into a .zip next to it, writing a .tmp file first.
 */
internal object LogCompressor {
    fun compress(srcFile: File) {
        val filePath = srcFile.parent

        val name = srcFile.name

        // The base name is the text before the first dot, so "klog.1.txt" becomes "klog.tmp". A
        // name with no dot makes substring(0, -1) throw.
        val targetTmpFilePath = filePath + File.separator + name.substring(
            0,
            name.indexOf(".")
        ) + ".tmp"

        writeZipFile(null, srcFile, targetTmpFilePath)

        val tmpFile = File(targetTmpFilePath)

        val targetFilePath = filePath + File.separator + name.substring(
            0,
            name.indexOf(".")
        ) + ".zip"

        replaceFile(tmpFile, File(targetFilePath))
    }

    private fun writeZipFile(extZos: ZipOutputStream?, srcFile: File, targetFilePath: String) {
        val target = File(targetFilePath)
        // A stream passed in by the caller is used as it is; otherwise a new stream is opened over
        // the target file. The finally block closes whichever stream is in use.
        val zipOutputStream = extZos ?: ZipOutputStream(
            FileOutputStream(
                target
            )
        )

        var failed = false
        try {
            val name = srcFile.name
            addToZip(srcFile, zipOutputStream, name)
        } catch (e: Exception) {
            KLog.e("LogCompress", "compressFile", e)
            failed = true
        } finally {
            zipOutputStream.flush()
            zipOutputStream.close()
            // Only a file this call created itself is deleted.
            if (failed && extZos == null) {
                target.delete()
            }
        }
    }

    @Throws(Exception::class)
    private fun addToZip(srcFile: File, zos: ZipOutputStream, zipPath: String) {
        if (srcFile.isFile) {
            // Entry names are paths relative to the source, rooted at the source's own name.
            zos.putNextEntry(ZipEntry(zipPath))
            val inputStream = BufferedInputStream(
                FileInputStream(
                    srcFile
                )
            )
            try {
                val buf = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                var len: Int = inputStream.read(buf, 0, 1024)
                while (len != -1) {
                    zos.write(buf, 0, len)
                    len = inputStream.read(buf, 0, 1024)
                }
            } finally {
                inputStream.close()
            }
            zos.closeEntry()
        } else {
            val children = srcFile.listFiles()
            // listFiles gives null when the path cannot be listed. Such directories and empty ones
            // get a single entry ending in a separator, so they still appear in the archive.
            if (children != null && children.isNotEmpty()) {
                for (child in children) {
                    addToZip(child, zos, zipPath + File.separator + child.name)
                }
            } else {
                zos.putNextEntry(ZipEntry("$zipPath${File.separator}"))
                zos.closeEntry()
            }
        }
    }

    /**
     * Any existing target is removed before the rename. Nothing happens when the source is absent,
     * as after a failed write.
     */
    private fun replaceFile(srcFile: File, targetFile: File) {
        if (srcFile.exists()) {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            srcFile.renameTo(targetFile)
        }
    }
}
