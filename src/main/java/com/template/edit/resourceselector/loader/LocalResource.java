package com.template.edit.resourceselector.loader;

import java.io.Serializable;

/**
 * One photo or video of the device's media store, as the selector lists and returns it.
 */
public class LocalResource implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String path;
    /** 1 photo, 2 video. */
    public int type;
    /** Length of a video in milliseconds; 0 for a photo. */
    public long durationMs;
    /** Seconds since the epoch, as the media store keeps it. */
    public long dateAdded;

    /** Two entries for the same file are the same resource. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalResource)) {
            return false;
        }
        LocalResource other = (LocalResource) o;
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return path;
    }
}
