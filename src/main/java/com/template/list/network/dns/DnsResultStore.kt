/*
 * Keeps the latest DnsResult per thread and host in a concurrent map, keyed by the storing
 * thread's id. The host ws.app.example is instead keyed with thread id 0, so every thread shares
 * one entry for it.
 */
package com.template.list.network.dns

import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap

object DnsResultStore {
    private val resultsByKey = ConcurrentHashMap<ThreadHostKey, DnsResult>()

    fun putResult(host: String, result: DnsResult) {
        val resultKey = if (host == "ws.app.example") {
            ThreadHostKey(0, host)
        } else {
            ThreadHostKey(Thread.currentThread().id, host)
        }
        resultsByKey[resultKey] = result
        KLog.d("OkHttpDns", "Key $resultKey <- $result")
    }

    /**
     * Value key with equals and hashCode over both fields, so (12, "a") matches any other (12,
     * "a").
     */
    class ThreadHostKey(private val threadId: Long, private val host: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ThreadHostKey) return false
            return threadId == other.threadId && host == other.host
        }

        override fun hashCode(): Int {
            var result = threadId.hashCode()
            result = 31 * result + host.hashCode()
            return result
        }

        override fun toString(): String {
            return "Key(threadId=$threadId, host=$host)"
        }
    }
}
