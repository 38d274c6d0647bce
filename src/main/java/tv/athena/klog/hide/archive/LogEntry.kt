/*
 * Holds the fields of one log record. Instances are reused through a singly linked free list
 * shared by every instance and capped at 50 entries. Callers take an entry with obtain(), fill its
 * fields, and hand it back with recycle() when done. Both pool operations lock on the class
 * object, so several threads can share the pool.
 */
package tv.athena.klog.hide.archive

import tv.athena.klog.api.IKLogFlush

internal class LogEntry {
    var level = 0
    var tag = ""
    var fileName = ""
    var methodName = ""
    var msg = ""
    var line = 0
    var pid = 0
    var timeMillis = 0L
    var timeNanos = 0L
    var enabled = false
    var size = 0
    var namePrefix = ""
    var logDir = ""
    var threadName = ""
    var stackInfo = ""
    var flusher: IKLogFlush? = null

    var what = 0
    /**
     * Points to the next pooled entry while this one sits in the pool; obtain clears it.
     */
    var nextInPool: LogEntry? = null
    private val initialCount = 1
    private val MAX_POOL_SIZE = 50

    /**
     * Clears this entry and puts it back into the shared pool unless the pool is full.
     */
    fun recycle() {
        // Fields are reset before pooling so that a later obtain returns a blank record.
        level = 0
        tag = ""
        fileName = ""
        methodName = ""
        msg = ""
        line = 0
        pid = 0
        timeMillis = 0
        timeNanos = 0
        enabled = false
        size = 0
        namePrefix = ""
        logDir = ""
        threadName = ""
        stackInfo = ""
        flusher = null

        synchronized(LogEntry::class.java) {
            // When the pool already holds 50 entries, this one is simply not linked and is left
            // for garbage collection.
            if (sPoolSize < MAX_POOL_SIZE) {
                nextInPool = poolHead
                poolHead = this
                sPoolSize++
            }
        }
    }

    companion object {
        private var poolHead: LogEntry? = null
        private var sPoolSize = 0

        /**
         * Takes an entry from the pool, or creates a new one when the pool is empty.
         */
        fun obtain(): LogEntry {
            synchronized(LogEntry::class.java) {
                // Pops the head and cuts its link, so the returned entry holds no reference into
                // the rest of the pool.
                if (poolHead != null) {
                    val m = poolHead!!
                    poolHead = m.nextInPool
                    m.nextInPool = null
                    sPoolSize--
                    return m
                }
            }
            return LogEntry()
        }
    }
}
