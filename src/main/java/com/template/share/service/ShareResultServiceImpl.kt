/*
 * Implements IShareResultService by navigating with ARouter to the share route, passing the
 * ShareIntent as a Parcelable extra under "share_intent".
 */
package com.template.share.service

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.template.util.share.ShareIntent
import tv.athena.annotation.TypeOnly

/**
 * 通过 ARouter 打开分享页
 */
@TypeOnly
class ShareResultServiceImpl : IShareResultService {

    override fun startShareActivity(context: Context?, shareIntent: ShareIntent) {
        ARouter.getInstance().build("/share/sharepath").withParcelable("share_intent", shareIntent).navigation(context)
    }

}
