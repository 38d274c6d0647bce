/*
 * Empty final class: it has no members and can't be extended.
 */
package com.template.list.music.transcode;

public final class MusicMarker {
}
