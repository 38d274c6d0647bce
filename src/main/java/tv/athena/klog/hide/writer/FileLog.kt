/*
 * Formats each record as one text line (timestamp, level letter, tag(pid), message) and appends it
 * to a per-day file in the folder given to open(). The file is opened lazily on the first write
 * after open(). Records below the set level are dropped. The size limit and console flag keep
 * their values across open() calls.
 */
package tv.athena.klog.hide.writer

import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log records as text lines to <logDir>/<namePrefix>_<date>.txt. When a file grows past
 * the size limit it is renamed with a counter and a new one is started. Used only from
 * WriteLogThread.
 */
internal object FileLog {
    private var dir: File? = null
    private var prefix = "log"
    private var minLevel = Log.VERBOSE
    /**
     * Default size limit is 4 * 1024 * 1024 = 4194304 bytes; fileMaxSize() replaces it only with a
     * positive value.
     */
    private var maxBytes = 4 * 1024 * 1024
    private var console = false
    private var file: File? = null
    private var writer: BufferedWriter? = null

    private val lineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun open(logDir: String, cacheDir: String, namePrefix: String, level: Int, mode: Int, extraTag: String) {
        // Closing first ends the file of any earlier open(), so the next write opens a file in the
        // new folder.
        close()
        dir = File(logDir).apply { mkdirs() }
        prefix = if (namePrefix.isEmpty()) "log" else namePrefix
        minLevel = level
    }

    fun logWrite(level: Int, tag: String, fileName: String, methodName: String, line: Int, pid: Int,
                 timeMillis: Long, timeNanos: Long, msg: String) {
        // Levels are android.util.Log values, so with minLevel DEBUG (3) a VERBOSE (2) record is
        // dropped.
        if (level < minLevel) return
        val text = "${lineTime.format(Date(timeMillis))} ${levelName(level)}/$tag($pid): $msg"
        if (console) Log.println(level, tag, msg)
        // Before open() there is no folder, so no writer is returned and the record is lost.
        val w = writerFor(timeMillis) ?: return
        w.write(text)
        w.newLine()
    }

    fun flush(sync: Boolean) {
        writer?.flush()
    }

    fun close() {
        try {
            writer?.close()
        } catch (e: Exception) {
        }
        writer = null
        file = null
    }

    fun level(level: Int) {
        minLevel = level
    }

    fun fileMaxSize(size: Int) {
        if (size > 0) maxBytes = size
    }

    fun useConsoleLog(enabled: Boolean) {
        console = enabled
    }

    private fun writerFor(timeMillis: Long): BufferedWriter? {
        val logDir = dir ?: return null
        val wanted = File(logDir, "${prefix}_${dayFormat.format(Date(timeMillis))}.txt")
        val current = file
        // The open writer is reused while the day's name is unchanged and the file is under the
        // limit; a new day gives a new name and a new file.
        if (current != null && current == wanted && current.length() < maxBytes) {
            return writer
        }
        close()
        // A full file is moved aside, so log_<day>.txt at 4194304 bytes becomes log_<day>-1.txt,
        // or log_<day>-2.txt if -1 is taken, and a fresh log_<day>.txt begins.
        if (wanted.exists() && wanted.length() >= maxBytes) {
            var n = 1
            while (File(logDir, "${wanted.nameWithoutExtension}-$n.txt").exists()) n++
            wanted.renameTo(File(logDir, "${wanted.nameWithoutExtension}-$n.txt"))
        }
        file = wanted
        // Append mode keeps the lines already in a file that is reopened.
        writer = BufferedWriter(FileWriter(wanted, true))
        return writer
    }

    /**
     * Any other level, such as ASSERT, prints as E.
     */
    private fun levelName(level: Int) = when (level) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        else -> "E"
    }
}
