/*
 * When ze() runs, sends a property map holding the next recordSequence value to the record filter
 * session for index, then starts recording and sets RECORDING.
 */
package com.template.edit.videoeditor.record.base

import com.zalsaza.gpuimagefilter.decoded.void_

import java.util.HashMap

class RecordFilterCallback(private val model: BaseRecordModel, private val index:Int):void_.do_{
    override fun ze() {
        // filter property ids passed to the record filter session
        val msgMap = HashMap<Int, Any>()
        msgMap[64]= 0
        msgMap[32] = 1
        // Post-increment: the first call sends 0, the next 1.
        msgMap[128] = model.recordSequence++
        model.videoRecord.recordFilterSessionWrapper.if__3(index, msgMap)
        model.videoRecord.startRecord()
        model.recordState.value = BaseRecordState.RECORDING
    }
}
