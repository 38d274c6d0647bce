/*
 * Runs a single consumer thread that takes LogEntry objects from a shared queue and applies each
 * one to FileLog. Producers and this thread share logLock. The thread waits on its condition while
 * the queue is empty, then polls one entry under the lock. The entry's what code selects a write,
 * open, flush, close or setting change, and the entry is recycled afterwards.
 */
package tv.athena.klog.hide.writer

import android.os.Process
import android.util.Log
import tv.athena.klog.hide.archive.LogEntry
import tv.athena.util.kotlin.logTag
import java.util.Queue

internal class WriteLogThread(private val mQueue: Queue<LogEntry>) : Thread() {
    private val TAG = "WriteLogThread"

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND)
        while (true) {
            try {
                logLock.lock.lock()
                try {
                    try {
                        if (mQueue.isEmpty()) {
                            // Waking does not recheck the queue in a loop, so poll may still
                            // return null; the null check below handles that.
                            logLock.condition.await()
                        }
                        val logEntry = mQueue.poll()
                        if(logEntry != null) {
                            handleMessage(logEntry)
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, e.message ?: "")
                    }
                } finally {
                    logLock.lock.unlock()
                }
            } catch (e: Exception) {
                Log.i(this.logTag(), "handleMessage exception:" + e.message)
            }
        }
    }


    fun handleMessage(obj: LogEntry?) {
        when (obj?.what) {
            7 -> FileLog.logWrite(obj.level,
                    obj.tag,
                    obj.fileName,
                    obj.methodName,
                    obj.line,
                    obj.pid,
                    obj.timeMillis,
                    obj.timeNanos,
                    obj.msg)
            1 -> FileLog.open(obj.logDir,
                    obj.stackInfo,
                    obj.namePrefix,
                    obj.level,
                    0,
                    obj.threadName)
            2 -> {
                FileLog.flush(true)

                // The flusher is called only after flush(true) returns.
                obj.flusher?.onFlushDone(true)
            }
            3 -> FileLog.close()
            4 -> FileLog.level(obj.level)
            5 -> FileLog.fileMaxSize(obj.size)
            6 -> FileLog.useConsoleLog(obj.enabled)
        }
        // Entries with an unknown what code are recycled as well; a null entry is skipped by the
        // safe call.
        obj?.recycle()
    }
}
