/*
 * Shows toasts through ToastCompat, using the application context from RuntimeInfo. The string and
 * resource overloads go through makeToast, which builds a long toast centered on screen; callers
 * may then override the duration. The overload with gravity and offsets builds its toast directly
 * from the resource id and applies the caller's placement instead.
 */
package tv.athena.util.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import kotlin.jvm.JvmStatic
import tv.athena.util.RuntimeInfo

object ToastUtils {

    /**
     * This getter runs on every access, so the context is fetched from RuntimeInfo each time a
     * toast is built rather than being cached.
     */
    private val sAppContext: Context
        get() = RuntimeInfo.getAppContext()

    @JvmStatic
    fun showToast(resid: Int) {
        makeToastFromRes(resid).show()
    }

    @JvmStatic
    fun showToast(resid: Int, duration: Int) {
        makeToastFromRes(resid).apply {
            // Replaces the LENGTH_LONG that makeToast set, so it is applied after the toast is
            // built.
            this.duration = duration
        }.show()
    }

    @JvmStatic
    fun showToast(resid: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        ToastCompat.makeText(sAppContext, resid, Toast.LENGTH_LONG).apply {
            setGravity(gravity, xOffset, yOffset)
        }.show()
    }

    @JvmStatic
    fun showToast(message: String) {
        makeToast(message).show()
    }

    @JvmStatic
    fun showToast(message: String, duration: Int) {
        makeToast(message).apply {
            this.duration = duration
        }.show()
    }

    private fun makeToastFromRes(resid: Int): Toast {
        // getString throws Resources.NotFoundException when resid is not a valid string resource.
        val message = sAppContext.getString(resid)
        return makeToast(message)
    }

    private fun makeToast(text: String): Toast {
        val toast = ToastCompat.makeText(sAppContext, text, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        return toast
    }
}
