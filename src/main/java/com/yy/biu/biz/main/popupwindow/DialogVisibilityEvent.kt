package com.yy.biu.biz.main.popupwindow

import tv.athena.core.module.Module

/**
 * Asks the home sticky popup to show (visible true, posted when the list scrolls down) or to hide
 * (scrolling up).
 */
class DialogVisibilityEvent(val visible: Boolean) : Module {
    val isHide: Boolean
        get() = !visible
}
