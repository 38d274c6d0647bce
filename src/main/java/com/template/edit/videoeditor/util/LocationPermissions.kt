/*
 * Asks for fine location access at most once: a stored preference flag blocks every later request,
 * and the flag is set only when a runtime request is actually made.
 */
package com.template.edit.videoeditor.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import com.template.util.pref.SharedPrefUtils

class LocationPermissions {
    companion object {

        fun requestLocationPermission(activity: Activity, requestCode: Int) {

            if (SharedPrefUtils.getBoolean("SHAREDPREF_REQUESTED_LOCATION_PERMISSION", false)) {
                return
            }
            val status: Boolean = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

            // Runtime requests exist only from API 23 (M). Below that, or when access is already
            // granted, nothing is requested and the flag stays false, so a later call checks
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !status) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
                SharedPrefUtils.put("SHAREDPREF_REQUESTED_LOCATION_PERMISSION", true)
            }
        }
    }
}
