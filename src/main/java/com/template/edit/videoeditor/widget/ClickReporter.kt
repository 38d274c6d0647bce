package com.template.edit.videoeditor.widget

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

/**
 * Click statistics of the editor's dialogs.
 */
object ClickReporter {

    /** The user confirmed the forced sign-out notice. */
    fun reportOptions() {
        val property = Property()
        property.putString("key1", "kick_off_ok")
        HiidoSDK.instance().reportTimesEvent(0, "10003", "0001", property)
    }
}
