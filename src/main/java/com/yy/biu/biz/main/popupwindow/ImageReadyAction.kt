package com.yy.biu.biz.main.popupwindow

import android.graphics.drawable.Drawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import tv.athena.klog.api.KLog

class ImageReadyAction(dialog: HomeStickyDialog, resource: Drawable) : Function0<Unit> {

    private val dialog = dialog

    private val resource = resource

    override fun invoke() {
        // create dialog when image download finish ,res is ready
        HomeStickyDialog.doCreateView(dialog)
        // after create
        dialog.apply {
            HomeStickyDialog.getDialogView(this)?.apply {
                val drawable = resource
                if (drawable is WebpDrawable) {
                    // An animated WebP is restarted so it plays from the start.
                    drawable.startFromFirstFrame()
                }
                setImageDrawable(resource)
            }
            // not show in child page
            if (HomeStickyDialog.canShowInPageOf(dialog, HomeStickyDialog.getCurrentPage(dialog))) {
                // Has no effect if no view was created.
                showView(true)
            } else {
                KLog.i("HomeStickDialog", "init finish, show in later")
                // shown once a page that allows it is entered
                HomeStickyDialog.setSavedVisible(dialog, true)
            }
        }

    }
}
