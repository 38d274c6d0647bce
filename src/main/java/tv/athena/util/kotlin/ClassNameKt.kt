package tv.athena.util.kotlin

/**
 * Anonymous objects and lambdas have no simple name, so they get "TAG".
 */
fun <T : Any> T.logTag() = this::class.simpleName ?: "TAG"
