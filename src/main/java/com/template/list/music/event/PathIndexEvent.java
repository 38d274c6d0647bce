/*
 * Event module pairing an int index with a path string; the constructor takes the index first, the
 * reverse of the field order.
 */
package com.template.list.music.event;

final public class PathIndexEvent implements tv.athena.core.module.Module {

    private final String path;

    private final int index;

    public PathIndexEvent(int index, String path) {
        this.path = path;
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
