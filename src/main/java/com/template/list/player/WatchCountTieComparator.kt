/*
 * Behaves like WatchCountFallbackComparator: the wrapped comparator decides first, and ties put
 * the higher watchCount first; both arguments must be CalculatePrepare.
 */
package com.template.list.player

import kotlin.comparisons.compareValues

class WatchCountTieComparator<T> constructor(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val r = comparator.compare(a, b)
        return if (r == 0) {
            compareValues((b as SmallVideoPrepareManager.CalculatePrepare).baseInfo.watchCount, (a as SmallVideoPrepareManager.CalculatePrepare).baseInfo.watchCount)
        } else {
            r
        }
    }
}
