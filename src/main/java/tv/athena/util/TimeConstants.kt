package tv.athena.util

/**
 * Time spans of the config refresh.
 */
object TimeConstants {
    object Converter {
        /**
         * Hours to seconds, e.g. 6 gives 21600.
         */
        @JvmStatic
        fun toSeconds(hours: Int): Long = java.util.concurrent.TimeUnit.HOURS.toSeconds(hours.toLong())
    }

    object TimeUnit {
        /**
         * The unit of the shortest gap between two config refreshes.
         */
        @JvmField
        val REFRESH_INTERVAL = java.util.concurrent.TimeUnit.SECONDS
    }
}
