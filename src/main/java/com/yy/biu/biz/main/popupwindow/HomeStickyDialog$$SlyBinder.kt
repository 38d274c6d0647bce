/*
 * Routes SlyCenter messages to one HomeStickyDialog. It declares the two event classes it listens
 * for, and each received message is forwarded to the dialog handler that matches its type.
 */
package com.yy.biu.biz.main.popupwindow

import android.os.Message
import tv.athena.core.module.SlyCenter
import java.lang.ref.WeakReference
import java.util.ArrayList

class `HomeStickyDialog$$SlyBinder`(dialog: HomeStickyDialog, messageDispatcher: SlyCenter) : SlyCenter.MessageListener {


    /**
     * Held weakly, so the binder does not keep the dialog alive.
     */
    private var target: WeakReference<HomeStickyDialog> = WeakReference(dialog)

    private var messageDispatcher: SlyCenter = messageDispatcher

    override fun messages(): ArrayList<SlyCenter.EventConfig> {
        val list = ArrayList<SlyCenter.EventConfig>()
        list.add(SlyCenter.EventConfig(DialogVisibilityEvent::class.java, true, false, 0L))
        list.add(SlyCenter.EventConfig(PageChangeEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        // Once the dialog has been collected, incoming messages are dropped silently.
        val hsd = target.get() ?: return
        val msg = message.obj

        // The two type checks are independent, and a payload of any other type is ignored.
        if (msg is DialogVisibilityEvent) {
            hsd.onHomeStickyDialogEvent(msg)
        }
        if (msg is PageChangeEvent) {
            hsd.onHomeStickyDialogPageEvent(msg)
        }
    }
}
