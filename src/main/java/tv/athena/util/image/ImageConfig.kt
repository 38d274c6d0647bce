/*
 * Wraps Bitmap.Config values and float ratios in small typed holders with predefined constants;
 * each wrapped value is private, so callers can pass these constants around but cannot read the
 * value back.
 */
package tv.athena.util.image

import android.graphics.Bitmap
import kotlin.jvm.JvmField

class ImageConfig {
    companion object {

    }
    class BitmapConfigType(private val bitmapConfig: Bitmap.Config) {
        companion object {
            @JvmField
            val RGB_565 = BitmapConfigType(Bitmap.Config.RGB_565)

            @JvmField
            val ARGB_8888 = BitmapConfigType(Bitmap.Config.ARGB_8888)
        }
    }

    class PrecisionRatio(private val mPresisionRatio: Float) {
        companion object {
            @JvmField
            val FULL = PrecisionRatio(1f)

            @JvmField
            val HALF = PrecisionRatio(0.5f)

            @JvmField
            val LOW = PrecisionRatio(0.3f)

            @JvmField
            val LOWEST = PrecisionRatio(0.1f)

        }

    }
}
