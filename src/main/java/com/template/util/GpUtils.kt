/*
 * Sends the user to a Play Store listing for a target package and reports the exit as a counted
 * HiidoSDK event. The overloads supply a fixed package constant, and 99 as the source when none is
 * given, then call go2GP. go2GP first puts a deep-link string holding the caller's package name on
 * the clipboard. It then launches the market intent and finally calls go2Gp, which builds the
 * event property.
 */
package com.template.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object GpUtils {
    const val NOIZZ_PKG = "com.yy.biu"
    const val MV_KWAI_PKG = "com."

    fun go2Noizz(ctx: Context?) {
        go2GP(ctx, NOIZZ_PKG, 99)
    }

    fun go2Noizz(ctx: Context?, from: Int) {
        go2GP(ctx, NOIZZ_PKG, from)
    }

    fun go2MVKWAI(ctx: Context?) {
        go2GP(ctx, MV_KWAI_PKG, 99)
    }

    fun go2MVKWAI(ctx: Context?, from: Int) {
        go2GP(ctx, MV_KWAI_PKG, from)
    }

    fun go2GP(ctx: Context?, pkg: String, from: Int) {
        // ClipboardManager

        ctx ?: return
        // The clipboard is written before the package checks, so it changes even when pkg is empty
        // and nothing opens.
        val clipboard = ctx.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("noizz", "biugoshare://jump/?from=${ctx.packageName}&channel=MJ002")
        clipboard.setPrimaryClip(clip)

        try {
            if (TextUtils.isEmpty(pkg) || ctx.packageManager == null) {
                return
            }
            val uri = Uri.parse("market://details?id=$pkg")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to the Play Store app means that if the app is missing,
            // resolveActivity returns null and the else branch runs.
            goToMarket.setPackage("com.android.vending") // Google Play
            // Needed because ctx may be an application or other non-Activity context.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (goToMarket.resolveActivity(ctx.packageManager!!) != null) {
                ctx.startActivity(goToMarket)
            } else {
                goToMarket.data = Uri.parse("https://play.google.com/store/apps/details?id=$NOIZZ_PKG")
                if (goToMarket.resolveActivity(ctx.packageManager!!) != null) {
                    ctx.startActivity(goToMarket)
                }
            }
            // Reports even when neither intent resolved; an exception above skips the report and
            // is swallowed.
            go2Gp(from.toString())
        } catch (e: Exception) {
        }
    }

    /**
     * Tags the event with the same channel value that the clipboard link carries.
     */
    fun go2Gp(from: String) {
        val property = Property()
        property.putString("key1", "MJ002")// 渠道
        property.putString("key2", from)  // 从第几个坑出去的

        HiidoSDK.instance().reportTimesEvent(0, "10003", "0003", property)
    }
}
