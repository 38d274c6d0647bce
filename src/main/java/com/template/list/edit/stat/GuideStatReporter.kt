package com.template.list.edit.stat

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

/**
 * 引导弹窗统计上报工具
 *
 * 事件编号 10002：
 * - 0001：引导出现（key1=MJ002）
 * - 0002：引导关闭（key1=MJ002, key2=按钮类型）
 *
 * key2 值说明：
 * - "0": 点击了X/关闭按钮，或未点击下载、了解更多就关闭
 * - "1": 点击了下载Noizz按钮
 * - "2": 点击了了解更多按钮
 */
object GuideStatReporter {

    /**
     * 上报：引导弹窗出现
     * 在弹窗 onViewCreated 中调用
     */
    fun reportGuideShown() {
        val property = Property()
        property.putString("key1", "MJ002")
        // Shown and closed both use event 10002 with key1 MJ002; only the sub-id, 0001 or 0002,
        // separates them.
        HiidoSDK.instance().reportTimesEvent(0, "10002", "0001", property)
    }

    /**
     * 上报：引导弹窗关闭
     * 在弹窗 onDestroy 中调用，需要传入点击的按钮类型
     *
     * @param type 按钮类型："0"=关闭, "1"=下载Noizz按钮, "2"=了解更多按钮
     */
    fun reportGuideDismissed(type: String) {
        val property = Property()
        property.putString("key1", "MJ002")
        // type goes through as given; nothing here checks that it is "0", "1" or "2".
        property.putString("key2", type)
        HiidoSDK.instance().reportTimesEvent(0, "10002", "0002", property)
    }
}
