package com.template.list.music.event;

/**
 * Holds one path string, set once in the constructor.
 */
final public class PathEvent implements tv.athena.core.for_.for_ {

    private final String path;

    public PathEvent(String path) {
        this.path = path;
    }
}
