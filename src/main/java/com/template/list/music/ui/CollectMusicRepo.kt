/*
 * Singleton repository of MusicCollectItem; getType hands that element class to BaseRepository.
 */
package com.template.list.music.ui

import com.template.list.music.repo.BaseRepository

object CollectMusicRepo : BaseRepository<MusicCollectItem>(false) {

    override fun getType(): Class<MusicCollectItem> {
        return MusicCollectItem::class.java
    }

}
