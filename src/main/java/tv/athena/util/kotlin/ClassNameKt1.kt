package tv.athena.util.kotlin

import android.content.Intent

/**
 * Fits wherever an (Intent) -> Unit callback is expected; the intent is not read.
 */
object ClassNameKt1 : (Intent) -> Unit {
    override fun invoke(p1: Intent) {
    }
}
