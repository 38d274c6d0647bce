/*
 * Receives permission and activity results for the requests it hosts and routes each one to the
 * object stored under its request code in pendingCallbacks. A runtime permission result goes to a
 * ResultListener, and an activity result triggers a Delayed object's execute. The entry is removed
 * after dispatch whether or not it had the expected type, so each code is served at most once.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.SparseArray
import tv.athena.util.permissions.delayed.Delayed
import tv.athena.util.permissions.request.ResultListener

internal class PermissionsFragment : Fragment() {

    companion object {
        private var requestCode = 128
    }

    private val pendingCallbacks = SparseArray<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps pendingCallbacks alive across configuration changes such as
        // rotation, so results that arrive later still find their listeners.
        retainInstance = true
    }

    /**
     * Delegate onRequestPermissionsResult from [Fragment] to [ResultListener].
     *
     * @param requestCode request code
     * @param permissions permissions
     * @param grantResults grant results
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val listener = pendingCallbacks[requestCode]

        if (listener is ResultListener) {
            listener.onRequestPermissionsResult(permissions, grantResults)
        }

        pendingCallbacks.remove(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val delayed = pendingCallbacks[requestCode]
        if (delayed is Delayed) {
            delayed.execute()
        }
        pendingCallbacks.remove(requestCode)
    }
}
