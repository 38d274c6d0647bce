/*
 * Open base for IShareActionCallback with empty bodies, so subclasses override only the callbacks
 * they need.
 */
package com.template.util.share

open class ShareActionCallBack: IShareActionCallback{
    /**
     * Mutable marker, 0 by default; no method in this class reads it.
     */
    var clickFrom = 0

    override fun onShareShow() {

    }

    override fun onClickAction(checkCount: Int, isUp: Boolean) {

    }


    override fun onClickAction(checkCount: Int, curPlatform: PlatformDef, isLongClick: Boolean) {
    }

    override fun onClickReport(checkCount: Int, isUp: Boolean, isHotFamily: Boolean) {
    }

    override fun onDeleteAction(checkCount: Int) {

    }

    override fun onClickDownload() {
    }
}
