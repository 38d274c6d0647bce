/*
 * Runs an Android runtime-permission request for an Activity or Fragment host and reports the
 * outcome through a PermissionCallback. requestPermissionsWithCallback either answers at once or
 * asks the host, which must then forward onRequestPermissionsResult here. If a denied permission
 * can no longer show a rationale, a dialog offers the app's system settings page, and the host
 * must forward onActivityResult to finish. The step field gates both entry points so results
 * arriving with another request code or out of order are ignored, and the callback is cleared once
 * it has been answered. HostWrapper routes each call to whichever of Activity or Fragment was
 * given.
 */
package com.template.util.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import com.template.util.LifeCycleHelper
import com.template.util.R
import com.template.util.RuntimeContext
import tv.athena.klog.api.KLog
import java.util.Arrays

class RequestPermissionHelper {


    /**
     * Holds one of the STEP_ constants and moves from INIT to REQUEST_PERMISSION, then to
     * GO_SETTING or DONE; each result handler acts only in its own step.
     */
    @Step
    private var step: Int = STEP_INIT
    /**
     * After a forbidden denial this holds every requested permission, which onActivityResult
     * rechecks when the user returns from settings.
     */
    private val manualSettingPermission: ArrayList<String> = ArrayList()
    private val host: HostWrapper
    /**
     * Null whenever no request is waiting for an answer.
     */
    private var callback: PermissionCallback? = null

    /**
     * Activity 中的调用
     */
    constructor(activity: Activity) {
        host = HostWrapper(activity)
    }

    /**
     * Fragment 中的调用
     */
    constructor(fragment: Fragment) {
        host = HostWrapper(fragment)
    }

    /**
     * 权限请求
     */
    fun requestPermissionsWithCallback(cb: PermissionCallback, vararg permissions: String) {
        // An empty call returns before storing cb or changing step, so cb is never called.
        if (permissions.isEmpty()) return
        KLog.i(TAG, "RequestPermissions ${Arrays.toString(permissions)}")
        this.callback = cb
        manualSettingPermission.clear()
        // Below API 23 permissions are granted at install, so the answer is given synchronously,
        // as it is when all are already granted; for example, CAMERA already granted on API 26
        // calls hasPermission at once and leaves step unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                !checkPermissionGranted(listOf(*permissions))) {
            host.requestPermissions(arrayOf(*permissions), REQUEST_PERMISSION_CODE)
            step = STEP_REQUEST_PERMISSION
        } else {//在API 23以下的手机上，或权限已全部授予
            this.callback?.hasPermission()
            this.callback = null
        }

    }

    /**
     * Handles only request code 1202 while step is REQUEST_PERMISSION.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_CODE && step == STEP_REQUEST_PERMISSION) {
            //是我们请求的权限
            if (verifyPermissions(grantResults)) {
                KLog.i(TAG, "onRequestPermissionsResult Permission All Granted!")
                this.callback?.hasPermission()
                callback = null
                step = STEP_DONE
            } else {
                // A permission counts as forbidden when it was denied and no rationale may be
                // shown, meaning the system dialog will not appear again; getOrNull treats a
                // missing result as denied. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED]
                // and no rationale for RECORD_AUDIO collects RECORD_AUDIO.
                for ((index, permission) in permissions.withIndex()) {
                    if (grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED &&
                            !host.shouldShowRequestPermissionRationale(permission)) {
                        manualSettingPermission.add(permission)
                    }
                }
                if (manualSettingPermission.isNotEmpty()) {//检查被禁止授权的权限列表，如果有，引导用户进手机设置界面，手动授权
                    KLog.i(TAG, "onRequestPermissionsResult Forbidden! $manualSettingPermission")
                    manualSettingPermission.clear()
                    // The list is replaced by every requested permission so the check after
                    // settings covers all of them.
                    manualSettingPermission.addAll(permissions)
                    showManualSettingsDialog()
                    step = STEP_GO_SETTING
                } else {//至少有一个权限被拒绝了
                    KLog.i(TAG, "Some Permission had Forbidden!")
                    this.callback?.noPermission()
                    this.callback = null
                    step = STEP_DONE
                }
            }
        }

    }

    /**
     * 提醒用户到设置界面去手动开启权限
     */
    fun showManualSettingsDialog(callback: PermissionCallback?) {
        // The dialog is built first and the callback stored afterwards; step is not changed here.
        showManualSettingsDialog()
        this.callback = callback
    }

    /**
     * 提醒用户到设置界面去手动开启权限
     */
    fun showManualSettingsDialog() {
        // The Activity, the Fragment's Activity, or the application context when the Fragment has
        // none.
        val context = host.context()
        val valid = when (context) {
            is Activity -> {
                LifeCycleHelper.isValidActivity(context)
            }
            else -> {
                true
            }
        }
        // Returns before building the dialog, leaving step and callback unchanged.
        if (!valid) {
            KLog.e(TAG, "showManualSettingsDialog isValid")
            return
        }
        // Not cancelable, so the flow continues only through one of the two buttons.
        AlertDialog.Builder(host.context()).setMessage(context.resources.getString(R.string.go_permission_setting))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.confirm),
                        DialogInterface.OnClickListener { dialog, which ->
                            run {
                                // Opens this package's app details settings page; its result
                                // returns under REQUEST_PERMISSION_SETTING to onActivityResult.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.fromParts("package", context.packageName, null)
                                }
                                host.startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                            }
                        }
                )
                .setNegativeButton(context.resources.getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialog, which ->
                            run {
                                KLog.i(TAG, "showManualSettingsDialog Cancel!")
                                this.callback?.noPermission()
                                this.callback = null
                                step = STEP_DONE
                            }

                        }).create().show()
    }

    /**
     * Empty results count as not granted; the first non-granted entry returns false.
     */
    private fun verifyPermissions(grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) return false
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * 用户引导到权限界面手动权限后的回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only after the settings dialog path set GO_SETTING.
        if (requestCode == REQUEST_PERMISSION_SETTING && step == STEP_GO_SETTING) {
            KLog.i(TAG, "alex=======$manualSettingPermission")
            // Rechecks the saved permissions against the current grants, since the settings page
            // returns no permission result.
            if (!checkPermissionGranted(manualSettingPermission)) {
                //有一部分权限没授权
                callback?.noPermission()
            } else {
                callback?.hasPermission()
            }
            step = STEP_DONE
            callback = null
        }
    }

    companion object {
        /**
         * The two request codes are distinct so each result handler can tell its own result apart.
         */
        private const val REQUEST_PERMISSION_CODE: Int = 1202
        private const val STEP_INIT: Int = 1
        private const val STEP_REQUEST_PERMISSION: Int = 2
        private const val TAG = "RequestPermissionHelper"
        private const val REQUEST_PERMISSION_SETTING: Int = 1203
        private const val STEP_GO_SETTING = 3
        private const val STEP_DONE = 4

        /**
         * Runtime-retained marker placed on the step field.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Step
    }

    /**
     * 检查权限是否已经被授权了
     */
    fun checkPermissionGranted(permissions: List<String>): Boolean {
        // Checks against the application context and stops at the first permission not granted; an
        // empty list returns true.
        permissions.forEach {
            KLog.i(TAG,"$it    ${ActivityCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), it)}")
            if (ActivityCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), it) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    /**
     * Each constructor sets exactly one of the two fields; every call goes to the Activity when
     * set, otherwise to the Fragment.
     */
    class HostWrapper {

        private var hostFragment: Fragment? = null
        private var hostActivity: Activity? = null

        constructor(host: Activity) {
            hostActivity = host
        }

        constructor(fragment: Fragment) {
            this.hostFragment = fragment
        }

        fun context(): Context {
            return hostActivity ?: (hostFragment!!.activity
            ?: RuntimeContext.getApplicationContext())
        }

        fun shouldShowRequestPermissionRationale(permission: String): Boolean {
            // Below API 23 no rationale is shown and requestPermissions does nothing.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return false
            return hostActivity?.shouldShowRequestPermissionRationale(permission)
                    ?: hostFragment!!.shouldShowRequestPermissionRationale(permission)
        }

        fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return
            // The Activity call returns Unit, which is non-null, so the Fragment branch runs only
            // when no Activity was given.
            hostActivity?.requestPermissions(permissions, requestCode) ?: hostFragment!!.requestPermissions(permissions, requestCode)
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            hostActivity?.startActivityForResult(intent, requestCode) ?: hostFragment!!.startActivityForResult(intent, requestCode)
        }
    }

}
