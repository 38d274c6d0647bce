package com.template.list.music.ui

/**
 * The collect service's Retrofit API, as CollectMusicRepo builds it (its calls are made through
 * MusicApi).
 */
interface MusicCollectItem
