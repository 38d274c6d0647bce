package com.template.list.music.event;

/**
 * The music player has prepared its music and started it.
 */
final public class MusicPreparedEvent implements tv.athena.core.module.Module {
}
