/*
 * A file-private surface holder callback whose create, change and destroy handlers are all empty,
 * so every surface event is ignored.
 */
package tv.athena.util.permissions.callback

import android.view.SurfaceHolder

private class SurfaceListener : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
    override fun surfaceCreated(holder: SurfaceHolder) {}
}
