package com.template.list.music.transcode;

import kotlin.Metadata;

/**
 * Empty final class with no members; it cannot be subclassed and holds no state.
 */
@Metadata
public final class MusicMarker {
}
