/*
 * Each public call wraps its arguments in a LogEntry whose what field names the command: 1 start,
 * 2 flush, 3 close, 4 level, 5 size, 6 console, 7 record. That entry is then queued under logLock.
 * The queue is first-in first-out, so the consumer thread sees commands and records in the order
 * they were sent.
 */
package tv.athena.klog.hide.writer

import android.os.Process
import android.util.Log
import tv.athena.klog.api.IKLogFlush
import tv.athena.klog.hide.archive.LogEntry
import java.util.LinkedList
import java.util.Queue

/**
 * Puts log records and file commands on a queue that one WriteLogThread drains into FileLog, so
 * callers never wait for the disk. Records logged before start() wait in the queue.
 */
class LogWriter private constructor() {

    private val queue: Queue<LogEntry> = LinkedList()
    private var thread: WriteLogThread? = null

    /**
     * Being synchronized, concurrent calls start only one thread, and later calls do nothing. The
     * thread is a daemon, so it does not keep the process alive.
     */
    @Synchronized
    fun init() {
        if (thread == null) {
            thread = WriteLogThread(queue).apply {
                name = "KLogWriter"
                isDaemon = true
                start()
            }
        }
    }

    /**
     * Settings travel through the same queue, so they reach the consumer after any records queued
     * before them.
     */
    fun setLevel(level: Int) = send(LogEntry.obtain().apply { what = 4; this.level = level })

    fun setMaxSize(maxSize: Int) = send(LogEntry.obtain().apply { what = 5; size = maxSize })

    fun useConsoleLog(enabled: Boolean) = send(LogEntry.obtain().apply { what = 6; this.enabled = enabled })

    /**
     * cachePath is carried in stackInfo and extraTag in threadName.
     */
    fun start(logPath: String, cachePath: String, tagPrefix: String, level: Int, extraTag: String) {
        send(LogEntry.obtain().apply {
            what = 1
            logDir = logPath
            stackInfo = cachePath
            namePrefix = tagPrefix
            this.level = level
            threadName = extraTag
        })
    }

    fun flush(flusher: IKLogFlush?) = send(LogEntry.obtain().apply { what = 2; this.flusher = flusher })

    fun close() = send(LogEntry.obtain().apply { what = 3 })

    fun verbose(tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) =
        write(Log.VERBOSE, tag, fileName, method, line, threadId, msg)

    fun debug(tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) =
        write(Log.DEBUG, tag, fileName, method, line, threadId, msg)

    fun info(tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) =
        write(Log.INFO, tag, fileName, method, line, threadId, msg)

    fun warn(tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) =
        write(Log.WARN, tag, fileName, method, line, threadId, msg)

    fun error(tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) =
        write(Log.ERROR, tag, fileName, method, line, threadId, msg)

    /**
     * Both timestamps are read here, at the call, so time spent waiting in the queue does not
     * shift them. A threadId of 0 or less records the process id instead.
     */
    private fun write(level: Int, tag: String, fileName: String, method: String, line: Int, threadId: Long, msg: String) {
        send(LogEntry.obtain().apply {
            what = 7
            this.level = level
            this.tag = tag
            this.fileName = fileName
            methodName = method
            this.line = line
            // The thread id stands where the record's "pid" column is.
            pid = if (threadId > 0) threadId.toInt() else Process.myPid()
            timeMillis = System.currentTimeMillis()
            timeNanos = System.nanoTime()
            this.msg = msg
        })
    }

    /**
     * LinkedList is not thread-safe, so every offer holds logLock. signal() then wakes one thread
     * waiting on its condition.
     */
    private fun send(entry: LogEntry) {
        logLock.lock.lock()
        try {
            queue.offer(entry)
            logLock.condition.signal()
        } finally {
            logLock.lock.unlock()
        }
    }

    companion object {
        /**
         * The shared writer; the private constructor allows no other instance.
         */
        @JvmStatic
        val instance = LogWriter()
    }
}
