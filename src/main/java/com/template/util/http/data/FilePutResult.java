package com.template.util.http.data;

/**
 * The file a put request wrote and how many bytes.
 */
public class FilePutResult {
    public final String path;
    public final int size;

    public FilePutResult(String path, int size) {
        this.path = path;
        this.size = size;
    }

    @Override
    public String toString() {
        return "FilePutResult{path='" + path + "', size=" + size + '}';
    }
}
