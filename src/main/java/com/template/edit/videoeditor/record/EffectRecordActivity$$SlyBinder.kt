/*
 * Bridges SlyCenter messages to EffectRecordActivity. It declares RecordExitEvent and
 * RecordStartEvent as the events it listens for, and it forwards each matching message object to
 * the onRecordButtonClick overload that takes that event type.
 */
package com.template.edit.videoeditor.record

import android.os.Message
import com.template.edit.videoeditor.event.RecordExitEvent
import com.template.edit.videoeditor.event.RecordStartEvent
import tv.athena.core.module.SlyCenter
import java.lang.ref.WeakReference
import java.util.ArrayList

class `EffectRecordActivity$$SlyBinder` internal constructor(
    activity: EffectRecordActivity,
    private val messageDispatcher: SlyCenter
) : SlyCenter.MessageListener {
    /**
     * Held weakly so that a registered listener does not keep a destroyed activity in memory.
     */
    private val target: WeakReference<EffectRecordActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyCenter.EventConfig> {
        return arrayListOf(
            SlyCenter.EventConfig(RecordExitEvent::class.java, true,false, 0L),

            SlyCenter.EventConfig(RecordStartEvent::class.java, true,false, 0L)
        )
    }

    override fun handlerMessage(msg: Message) {
        // Messages that arrive after the activity is collected are dropped.
        val activity = target.get() ?: return
        if (msg.obj is RecordExitEvent) {
            activity.onRecordButtonClick(msg.obj as RecordExitEvent)
        }

        if (msg.obj is RecordStartEvent) {
            activity.onRecordButtonClick(msg.obj as RecordStartEvent)
        }
    }
}
