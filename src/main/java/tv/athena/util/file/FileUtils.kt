/*
 * File helpers that take paths as strings and turn failures into false or null instead of
 * throwing. moveFile builds on copyFile and deleteFile's underlying delete. md5 reads the whole
 * file in 8 KiB chunks.
 */
package tv.athena.util.file

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object FileUtils {

    /**
     * True when the folder exists or can be made, and can be written.
     */
    @JvmStatic
    fun isValidPath(path: String): Boolean {
        val dir = File(path)
        // A missing folder is created together with its missing parents; if that fails, the path
        // is invalid.
        if (!dir.exists() && !dir.mkdirs()) {
            return false
        }
        return dir.isDirectory && dir.canWrite()
    }

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()

    /**
     * deleteRecursively returns false when anything inside could not be removed, even if part was
     * deleted.
     */
    @JvmStatic
    fun deleteDir(path: String?): Boolean = path != null && File(path).deleteRecursively()

    @JvmStatic
    fun copyFile(from: String, to: String): Boolean {
        return try {
            // true overwrites an existing target.
            File(from).copyTo(File(to), true)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun moveFile(from: String, to: String): Boolean {
        // A rename can fail, for example across mount points, so the fallback copies the file and
        // then deletes the source.
        return File(from).renameTo(File(to)) || (copyFile(from, to) && File(from).delete())
    }

    /**
     * Lower-case hex MD5 of the file, or null when it can't be read.
     */
    @JvmStatic
    fun md5(path: String): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(path).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    // read() returns -1 at the end of the file.
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            // Each byte becomes two hex digits, so the 16-byte MD5 gives 32 characters.
            digest.digest().joinToString("") { String.format("%02x", it) }
        } catch (e: Exception) {
            null
        }
    }
}
