/*
 * Pairs a track id with its play and download states.
 */
package com.template.list.music.ui

import com.template.list.music.data.IMusicStoreClient

data class MusicState(
    val musicId: Long,
    val playState: IMusicStoreClient.PlayState,
    val downloadState: IMusicStoreClient.DownLoadState
)
