package tv.athena.util

import java.io.File

/**
 * Storage root of the framework's files: the app's external files folder, or its internal one.
 */
object Environment {
    val storage: File
        get() {
            val context = RuntimeInfo.getAppContext()
            return context.getExternalFilesDir(null) ?: context.filesDir
        }
}
