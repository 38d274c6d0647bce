package com.template.edit.videoeditor

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.template.util.ScreenUtils

/**
 * Holds the screen height and a path as LiveData for observers.
 */
class MaterialEditModel : ViewModel() {
    val heightPixels = MutableLiveData<Int>()
    val pathData = MutableLiveData<String>()
    var enabled: Boolean = false
    set(value) {
        field = value
    }
    var visible = false
    set(value) {
        field = value
    }

    init {
        // Set once at construction, so later screen size changes are not picked up.
        heightPixels.value = ScreenUtils.getInstance().realHeightPixels
    }

    var locked: Boolean = false
        set(value) {
            field = value
        }

    // The user changed an image input / the music of the template
    var modified = false
    var musicChanged = false
    // The template is an MV template; the user tapped submit
    var mvMaster = false
    var submitClicked = false
}
