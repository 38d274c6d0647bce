/*
 * Orders CalculatePrepare items by descending percent, exactly like PercentComparator;
 * prepareVisibleVideos uses it as its primary key.
 */
package com.template.list.player

import kotlin.comparisons.compareValues

class PercentReverseComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as SmallVideoPrepareManager.CalculatePrepare).percent, (a as SmallVideoPrepareManager.CalculatePrepare).percent)
    }
}
