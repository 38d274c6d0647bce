package com.bi.baseapi.share

import android.support.annotation.Keep

/**
 * 登录和非登录两种状态下分享的appDesc描述
 */
@Keep
data class AppShareDescEntity(var loginedDesc: String, var noLoginDesc: String)
