package com.template.util.share

import android.support.annotation.Keep

/**
 * Desc: 支持前台动态文案配置
 */
@Keep
data class CopyWriting constructor(
        var preRecom: String, // 首页 - 未登陆
        var preLoginRecom: String,// 首页 - 已登陆

        var makeRecom: String, //制作页文案配置
        var makeVideoRecom: String, //做同款详情页文案配置
        var biugoTitle: String, //我的投稿title
        var inviteDesc: String, //邀请好友文案配置
        var materialRecom: String,  //素材库首页 - 未登陆
        var materialLoginRecom: String, //素材库首页 - 已登陆
        var musicRecom: String, //音乐后台配置 - 首页 - 未登陆
        var musicLoginRecom: String, //音乐后台配置 - 首页 - 已登陆
        var aiMakeRecom: String, //AI智能文案 - 未登陆
        var aiMakeLoginRecom: String //AI智能文案 - 已登陆
)
