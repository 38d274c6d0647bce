package com.template.list.music.data;

import com.template.util.http.data.FileDataParam;

/**
 * A music store data file: name under a folder of the app's files.
 */
public class MusicFileDataParam extends FileDataParam {

    public MusicFileDataParam(String dataDir, String fileName) {
        super(dataDir, fileName);
    }
}
