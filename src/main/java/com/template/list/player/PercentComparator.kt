/*
 * Orders CalculatePrepare items by descending percent; any other element type fails the cast.
 */
package com.template.list.player

import kotlin.comparisons.compareValues

class PercentComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as SmallVideoPrepareManager.CalculatePrepare).percent, (a as SmallVideoPrepareManager.CalculatePrepare).percent)
    }
}
