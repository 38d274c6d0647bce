/*
 * Reads a data file's full contents as bytes on the request thread; a path that is missing or is
 * not a regular file throws FileNotFoundException, which FileRequestManager passes to the error
 * listener.
 */
package com.template.util.http.data;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/**
 * Reads a whole data file.
 */
public class FileGetRequest extends FileRequest<byte[]> {

    public FileGetRequest(Context context, FileDataParam param) {
        super(context, param);
    }

    @Override
    protected byte[] perform() throws Exception {
        File file = getFile();
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return Files.readAllBytes(file.toPath());
    }
}
