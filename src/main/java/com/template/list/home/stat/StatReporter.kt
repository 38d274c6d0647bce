/*
 * Reports counted events to HiidoSDK. Each call builds a fresh Property of string values under
 * key1 to key3 and passes it with a fixed event id and sub-event id. The calls share no state and
 * can be made in any order.
 */
package com.template.list.home.stat

import android.content.Intent

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object StatReporter {
    fun reportIntentLaunch(intent: Intent) {
        var property = Property()
        property.putString("key1", "1")

        if ("2" == "1") {
            var testLoc = 0L
            property.putString("key2", "${testLoc}")
        }
        property.putString("key3", "MJ002")

        HiidoSDK.instance().reportTimesEvent(0,"16001","0001",property)
    }

    fun reportSubscribePrimary(susbcribeOrUnsubscribe: Boolean) {
        var property = Property()
        // key1 carries the same fixed code that the launch report puts under key3.
        property.putString("key1",  "MJ002")
        property.putString("key2", "")
        property.putString("key3", if (susbcribeOrUnsubscribe) "1" else "0")//"0" unsubscribe,"1" subscribe
        HiidoSDK.instance().reportTimesEvent(0,"10001","0001",property)
    }

    /**
     * Matches the primary report except for the sub-event id, so that argument alone tells the two
     * reports apart.
     */
    fun reportSubscribeSecondary(susbcribeOrUnsubscribe: Boolean) {
        var property = Property()
        property.putString("key1",  "MJ002")
        property.putString("key2", "")
        property.putString("key3", if (susbcribeOrUnsubscribe) "1" else "0")//"0" unsubscribe,"1" subscribe
        HiidoSDK.instance().reportTimesEvent(0,"10001","0002",property)
    }
}
