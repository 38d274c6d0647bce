package tv.athena.util

import java.io.File

/**
 * The app's storage root that relative cache folders (RuntimeInfo.cacheRoot()) are resolved against.
 */
object Environment {
    val storage: File
        get() = RuntimeInfo.getAppContext()!!.filesDir
}
