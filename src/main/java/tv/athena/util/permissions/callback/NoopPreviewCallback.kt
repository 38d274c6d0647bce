/*
 * A single shared camera preview callback that discards every frame.
 */
package tv.athena.util.permissions.callback

import android.hardware.Camera

internal object NoopPreviewCallback : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {}
}
