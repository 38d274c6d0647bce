// Stand-in for the media SDK's global config (com.zalsaza.common.Config): holds the face model paths.
package com.zalsaza.common;

public class Config {
    private static final Config sConfig = new Config();
    private volatile String[] faceModelPaths;

    public static Config getConfig() {
        return sConfig;
    }

    public String[] getFaceModelPaths() {
        return faceModelPaths;
    }

    public void setFaceModelPaths(String[] paths) {
        faceModelPaths = paths;
    }
}
