/*
 * Holds share text strings, several of them paired as a default page title and a title shown after
 * login.
 */
package com.bi.baseapi.share

import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class CopyWriting(
        var preRecom: String,
        var preLoginRecom: String,
        var makeRecom: String,
        var biugoTitle: String,
        var inviteDesc: String,
        var materialRecom: String,//模板页标题
        var materialLoginRecom: String,//模板页登录成功标题文案
        var musicRecom: String,//音乐页标题文案
        var musicLoginRecom: String,//音乐页登录成功的标题
        var aiMakeRecom: String,
        var aiMakeLoginRecom: String
)
