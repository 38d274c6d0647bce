/*
 * Groups image-handling constants (a quality of 75 and 800-pixel width and height limits) with a
 * shared do-nothing callback.
 */
package tv.athena.util.image

object ImageUtils {
    private const val TAG = "YYImageUtils"
    private const val QUALITY = 75
    /**
     * 最大宽度
     */
    private const val MAX_WIDTH = 800
    /**
     * 最大高度
     */
    private const val MAX_HEIGHT = 800

    interface ImageTypes {
        companion object {
            private const val FLAG_ONE = 1
            private const val FLAG_TWO = 2
        }
    }

    /**
     * One shared instance that does nothing, usable wherever a () -> Unit callback is required, so
     * callers can reuse it instead of creating a new lambda.
     */
    internal object EmptyAction : () -> Unit {

        override fun invoke() {
        }
    }
}
