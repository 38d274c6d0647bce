/*
 * Fills ShareActivity's shareIntent from the launching Intent when
 * ARouter.getInstance().inject(this) runs in its onCreate.
 */
package com.template.share

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.template.util.share.ShareIntent

class `ShareActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService?= null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ShareActivity
        // The !! throws if the Intent has no "share_intent" extra, so every launch must supply
        // one.
        substitute.shareIntent = substitute.getIntent().getParcelableExtra<ShareIntent>("share_intent")!!
    }
}
