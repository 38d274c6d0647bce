/*
 * Event module that stores one path string given at construction.
 */
package com.template.list.music.event;

final public class PathEvent implements tv.athena.core.module.Module {

    private final String path;

    public PathEvent(String path) {
        this.path = path;
    }
}
