/*
 * Orders files by a stamp found in their names, with larger stamps first. parseTimestamp turns a
 * match into a number by dropping the underscores. compare then checks the second file's number
 * against the first's, which reverses the natural ascending order.
 */
package tv.athena.klog.hide.archive

import java.io.File
import java.util.Comparator
import java.util.regex.Pattern

/**
 * Orders log files by the timestamp in their names, newest first.
 */
class LogFileComparator: Comparator<File> {
    private val TIMESTAMP_PATTERN = Pattern.compile("(19|20)\\d{2}_[0-1][0-9]_[0-9]{2}_[0-9]{2}_[0-9]{2}")
    override fun compare(file: File?, other: File?): Int {
        return if (file != null && other != null) {
            val name = other.name
            val ts = parseTimestamp(name)
            val name1 = file.name
            ts.compareTo(parseTimestamp(name1))
        } else {
            // A null on either side counts as equal.
            0
        }
    }

    private fun parseTimestamp(name: String): Long {
        val matcher = TIMESTAMP_PATTERN.matcher(name)
        var tsAsLong: Long = 0
        // If several stamps match, the last one wins. Names with no match give 0 and so sort after
        // every stamped file.
        while (matcher.find()) {
            val ts = matcher.group()
            tsAsLong = ts.replace("_", "").toLong()
        }
        return tsAsLong
    }
}
