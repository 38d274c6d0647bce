package com.template.util.http.data;

/**
 * A data file of the app: its folder (relative to the app's files folder) and its name.
 */
public class FileDataParam {

    private final String dataDir;
    private final String fileName;

    public FileDataParam(String dataDir, String fileName) {
        this.dataDir = dataDir;
        this.fileName = fileName;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getFileName() {
        return fileName;
    }
}
