package com.template.edit.videoeditor.record

import android.os.Message
import com.template.edit.videoeditor.event.EmptyModelDo
import com.template.edit.videoeditor.event.EmptyModelFor
import tv.athena.core.module.SlyCenter
import java.lang.ref.WeakReference
import java.util.ArrayList

class `EffectRecordActivity$$SlyBinder` internal constructor(
    activity: EffectRecordActivity,
    private val messageDispatcher: SlyCenter
) : SlyCenter.MessageListener {
    private val target: WeakReference<EffectRecordActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyCenter.EventConfig> {
        return arrayListOf(
            SlyCenter.EventConfig(EmptyModelFor::class.java, true,false, 0L),

            SlyCenter.EventConfig(EmptyModelDo::class.java, true,false, 0L)
        )
    }

    override fun handlerMessage(msg: Message) {
        val activity = target.get() ?: return
        if (msg.obj is EmptyModelFor) {
            activity.onRecordButtonClick(msg.obj as EmptyModelFor)
        }

        if (msg.obj is EmptyModelDo) {
            activity.onRecordButtonClick(msg.obj as EmptyModelDo)
        }
    }
}
