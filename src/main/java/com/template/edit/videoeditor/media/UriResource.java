package com.template.edit.videoeditor.media;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * A media file picked for a template input: its path and the longest duration (ms) it may fill.
 */
public class UriResource implements Serializable {

    private final String path;
    private final long maxLength;

    public UriResource(String path, long maxLength) {
        this.path = path;
        this.maxLength = maxLength;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    public long getMaxLength() {
        return maxLength;
    }
}
