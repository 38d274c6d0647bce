/*
 * Writes the given bytes to a data file, creating its folders first; FileOutputStream truncates an
 * existing file, so the old content is replaced, and the result holds the path and byte count.
 */
package com.template.util.http.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes (replaces) a data file.
 */
public class FilePutRequest extends FileRequest<FilePutResult> {

    private final byte[] data;

    public FilePutRequest(Context context, FileDataParam param, byte[] data) {
        super(context, param);
        this.data = data;
    }

    @Override
    protected FilePutResult perform() throws Exception {
        File file = getFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return new FilePutResult(file.getPath(), data.length);
    }
}
