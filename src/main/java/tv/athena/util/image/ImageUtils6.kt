package tv.athena.util.image

/**
 * Implements the no-argument function type, so it can be passed as a () -> Unit.
 */
internal object ImageUtils6 : () -> Unit {

    override fun invoke() {
    }
}
