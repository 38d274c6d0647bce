package tv.athena.util

import android.content.Context
import java.io.File

/**
 * Where the framework keeps its files.
 */
object Const {
    /**
     * The app's cache folder, or its files folder when there is no cache folder.
     */
    @JvmStatic
    fun getCacheDir(context: Context): File {
        return context.cacheDir ?: context.filesDir
    }
}
