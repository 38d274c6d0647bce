package com.yy.biu.biz.main.popupwindow.repository.apidata

import android.support.annotation.Keep

/**
 * The home popup configuration served by the config service.
 */
@Keep
class HomePopupDialogConfig {

    /**
     * One guide: its cover image, where a tap leads and the pages (0 and 1) it may show on.
     */
    @Keep
    class GuideConfigView {
        var id: Int = 0
        var guideType: Int = 0
        var coverUrl: String? = null
        var actionUrl: String? = null
        var showPage: List<Int>? = null
    }
}
