package tv.athena.util.format

/**
 * Returns the receiver unchanged when no args are given or formatting throws.
 */
fun String.format(vararg args: Any): String {
    var result = this
    try {
        if (args.isNotEmpty()) {
            result = String.format(this, *args)
        }
    } catch (e: Exception) {
    }
    return result
}
