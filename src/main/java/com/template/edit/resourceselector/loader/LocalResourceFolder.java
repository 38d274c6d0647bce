/*
 * Holds one folder of the selector's folder list. The cover is its first resource. Identity rests
 * on the directory path, or on the name for the pathless "all" folder.
 */
package com.template.edit.resourceselector.loader;

import java.util.ArrayList;

/**
 * A folder of local resources (or the "all" folder), newest first; its first resource is the cover.
 */
public class LocalResourceFolder {
    private final String name;
    private final String path;
    public final ArrayList<LocalResource> resourceList = new ArrayList<>();

    public LocalResourceFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return resourceList.isEmpty() ? null : resourceList.get(0).path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalResourceFolder)) {
            return false;
        }
        LocalResourceFolder other = (LocalResourceFolder) o;
        // A pathless folder equals only another pathless folder with the same name; name must be
        // non-null in that case.
        return path == null ? other.path == null && name.equals(other.name) : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so rebuilt folders match in hash-based
        // collections.
        return path != null ? path.hashCode() : name.hashCode();
    }
}
