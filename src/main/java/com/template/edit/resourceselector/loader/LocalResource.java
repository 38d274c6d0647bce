package com.template.edit.resourceselector.loader;

import java.io.Serializable;

/**
 * A photo or video on the device, as the resource picker lists and returns it.
 */
public class LocalResource implements Serializable {
    public String path;
    public int type; // 1 = photo
    public long durationMs;
    public long dateAdded;
}
