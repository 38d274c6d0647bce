package tv.athena.klog.hide.writer

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * Guards the log queue shared by LogWriter (producer) and WriteLogThread (consumer).
 */
internal object logLock {
    val lock = ReentrantLock()
    val condition: Condition = lock.newCondition()
}
