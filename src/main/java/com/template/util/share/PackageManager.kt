/*
 * Holds the package names of the supported share apps and a Context extension that reports whether
 * a package is installed.
 */
package com.template.util.share

import android.content.Context
import android.content.pm.PackageManager

const val PKG_NAME_WHATSAPP = "com.whatsapp"
const val PKG_NAME_FACEBOOK = "com.facebook.katana"
const val PKG_NAME_INSTAGRAM = "com.instagram.android"
const val PKG_NAME_MESSENGER = "com.facebook.orca"


fun Context.isInstall(pkgName: String, flag : Int = 0): Boolean{
    // A missing package throws NameNotFoundException, which becomes false.
    return try {
        val pm = this.packageManager
        return pm.getPackageInfo(pkgName, flag) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
