package com.template.list.music.event

import com.template.list.music.repo.MusicStoreInfoData
import tv.athena.core.module.Module

/**
 * 分页查找音乐事件
 */
data class SearchMusicListEvent(
    val isFirst: Boolean,
    val hasMore: Boolean,
    val musicList: List<MusicStoreInfoData>?
) : Module
