/*
 * Sends fixed times events to HiidoSDK for a promo and for the two guide dialogs. Every event
 * carries the same key1 value. The closed and rated events add the caller's string as key2. The
 * shown and closed events of one dialog share the first id and differ in the second id.
 */
package com.template.share.stats

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object StatsReporter {

    fun reportPromoShown() {
        val property = Property()
        property.putString("key1", "MJ002")
        HiidoSDK.instance().reportTimesEvent(0, "14101", "0052", property)
    }

    fun reportNoizzGuideShown(){
        val property = Property()
        property.putString("key1", "MJ002")
        HiidoSDK.instance().reportTimesEvent(0, "10002", "0001", property)
    }

    fun reportNoizzGuideClosed(type: String){
        val property = Property()
        property.putString("key1", "MJ002")
        property.putString("key2", type)
        HiidoSDK.instance().reportTimesEvent(0, "10002", "0002", property)
    }

    fun reportRateGuideShown(){
        val property = Property()
        property.putString("key1", "MJ002")
        HiidoSDK.instance().reportTimesEvent(0, "10003", "0001", property)
    }

    fun reportRateGuideRated(type: String){
        val property = Property()
        property.putString("key1", "MJ002")
        property.putString("key2", type)
        HiidoSDK.instance().reportTimesEvent(0, "10003", "0002", property)
    }
}
