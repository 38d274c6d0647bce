package tv.athena.util

import android.content.Context

/**
 * Storage roots of the app.
 */
class Constants {
    /**
     * The app's external files folder, or its internal one when there is no external storage.
     */
    fun rootDir(context: Context): String {
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    companion object {
        @JvmStatic
        val instance = Constants()
    }
}
