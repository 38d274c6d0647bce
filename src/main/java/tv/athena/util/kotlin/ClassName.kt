/*
 * Supplies a class-name log tag and a reusable no-op Intent callback.
 */
package tv.athena.util.kotlin

import android.content.Intent

/**
 * simpleName is null for anonymous classes, so those fall back to "TAG".
 */
fun <T : Any> T.logTag() = this::class.simpleName ?: "TAG"

object EmptyIntentAction : (Intent) -> Unit {
    override fun invoke(p1: Intent) {
    }
}
