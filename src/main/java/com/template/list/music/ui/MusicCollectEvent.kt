package com.template.list.music.ui

import tv.athena.core.module.Module

//描述音乐收藏事件
data class MusicCollectEvent(val musicId: Long, val isCollect: Boolean, val context: Any? = null):
    Module {}
