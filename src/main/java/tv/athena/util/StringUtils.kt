/*
 * Every helper treats null like empty, so callers need no null check of their own.
 */
package tv.athena.util

/**
 * Null-safe checks on text and collections.
 */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    /**
     * Whitespace-only text such as "  " also counts as blank.
     */
    @JvmStatic
    fun isNullOrBlank(text: String?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun empty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun empty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    /**
     * Two nulls are equal.
     */
    @JvmStatic
    fun equal(a: String?, b: String?): Boolean = a == b

    /**
     * A null side adds nothing: concat(null, "b") gives "b".
     */
    @JvmStatic
    fun concat(a: String?, b: String?): String = (a ?: "") + (b ?: "")
}
