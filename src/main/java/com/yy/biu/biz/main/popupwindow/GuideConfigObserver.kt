/*
 * Keeps a HomeStickyDialog in step with the latest list of guide configs. On each change it picks
 * the last entry of guide type 2 and sets the shared companion flag. It then reloads the dialog's
 * image only when the chosen entry's id differs from the one held before. With no such entry it
 * tears the view down.
 */
package com.yy.biu.biz.main.popupwindow

import android.arch.lifecycle.Observer
import com.yy.biu.biz.main.popupwindow.repository.apidata.HomePopupDialogConfig
import tv.athena.klog.api.KLog

class GuideConfigObserver<T> constructor(private val dialog: HomeStickyDialog) : Observer<List<HomePopupDialogConfig.GuideConfigView>> {

    override fun onChanged(guideConfigs: List<HomePopupDialogConfig.GuideConfigView>?) {
        // The old id is read before the config is cleared; -1 stands for "no config" and is used
        // in the comparison further down.
        val previousId = HomeStickyDialog.getGuideConfig(dialog)?.id ?: -1
        HomeStickyDialog.setGuideConfig(dialog, null)
        // forEach overwrites on every match, so when several entries have guideType 2 the last one
        // in the list wins.
        guideConfigs?.forEach {
            if (it.guideType == 2) {
                HomeStickyDialog.setGuideConfig(dialog, it)
            }
        }
        val isAbOpen = true
        KLog.i("HomeStickDialog", "abtest isHomeStickDialogOpen:$isAbOpen")
        if (isAbOpen && HomeStickyDialog.getGuideConfig(dialog) != null) {
            HomeStickyDialog.setAbTestOpen(true)
            if (HomeStickyDialog.getGuideConfig(dialog)?.id == previousId) {
                KLog.i(
                    "HomeStickDialog",
                    "config not chagne"
                )
            } else {
                // A new id drops the current view and resets resDownloaded before the download
                // starts, so showView refuses to run until the new image arrives.
                HomeStickyDialog.doDestroyView(dialog)
                HomeStickyDialog.setResDownloaded(dialog, false)
                HomeStickyDialog.doPrepareDialogRes(dialog)
            }
        } else {
            HomeStickyDialog.setAbTestOpen(false)
            HomeStickyDialog.doDestroyView(dialog)
        }
    }

}
