package com.template.util.http.download

import java.util.LinkedList

/**
 * A LinkedList that evicts from the head as it grows past maxSize. updateItem is told of every
 * addition and eviction.
 */
open class FixedSizeList<T>(var maxSize: Int) : LinkedList<T>() {


    override val size: Int
        get() {
            return super.size
        }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    /**
     * 如果 maxSize 变小，需要删除多余的元素
     */
    @Synchronized
    fun updateMaxSize(maxSize: Int) {
        this.maxSize = maxSize
        trimToSize()
    }

    private fun trimToSize() {
        // A maxSize below 0 empties the list and then throws from removeFirst().
        while (size > maxSize) {
            val removeFirst: T = removeFirst()
            updateItem(null, removeFirst)
        }
    }

    @Synchronized
    override fun add(element: T): Boolean {
        val result: Boolean = super.add(element)
        if (result) {
            trimToSize()
            updateItem(element, null)
        }
        return result
    }

    override fun addLast(element: T) {
        add(element)
    }

    /**
     * Head insertions and bulk adds are refused, so every element goes through add() and its
     * trimming.
     */
    override fun push(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

    open fun updateItem(add: T?, removed: T?) {}
}
