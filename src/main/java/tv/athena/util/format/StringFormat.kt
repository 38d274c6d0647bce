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

/**
 * The same as String.format above, for callers that pass the format as the first argument.
 */
@JvmName("formatWith")
fun format(format: String, vararg args: Any?): String {
    var result = format
    try {
        if (args.isNotEmpty()) {
            result = String.format(format, *args)
        }
    } catch (e: Exception) {
    }
    return result
}
