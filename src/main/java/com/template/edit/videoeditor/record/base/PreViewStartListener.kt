/*
 * On preview start, posts SUCCESS to previewState via postValue and calls recordCallback's
 * onRecordStopped, if set.
 */
package com.template.edit.videoeditor.record.base

import com.zalsaza.api.videorecord.case_

class PreViewStartListener(private val model: BaseRecordModel):case_{
    override fun onStart() {
        model.previewState.postValue(PreViewState.SUCCESS)
        model.recordCallback?.onRecordStopped()
    }

}
