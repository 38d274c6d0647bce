/*
 * Holds one process-wide instance with the app context and folder names. The folder getters
 * rebuild their path under the root on every call and create any folder that is missing, so
 * setRootDir and setLogDir affect only later calls. setAppContext must run before any folder
 * getter, since they all dereference the context.
 */
package com.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * App-wide settings made at start-up: the app context and the app's folders (root, logs, videos).
 */
public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    private Context appContext;
    private String rootDirName = "templateapp";
    private String logDirName = "logs";
    private int pictureSizeConf = 0;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public static String getVideoFilenName() {
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    public static String getGifFileName() {
        return "gif_" + System.currentTimeMillis() + ".gif";
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * False until a context has been set.
     */
    public boolean isDebuggable() {
        return appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setRootDir(String dirName) {
        rootDirName = dirName;
    }

    /**
     * The app's root folder, under its external files folder (internal files when there is none).
     */
    public File getRootDir() {
        // The external files folder is null when shared storage is unavailable, hence the fallback
        // to internal files.
        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        File dir = new File(base, rootDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void setLogDir(String dirName) {
        logDirName = dirName;
    }

    public File getLogDir() {
        File dir = new File(getRootDir(), logDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Folder of exported videos, ending with a separator.
     */
    public String getLocalVideoPath() {
        File dir = new File(getRootDir(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a name directly, e.g. this path plus
        // getVideoFilenName() gives .../templateapp/video/video_<millis>.mp4 with the default
        // root.
        return dir.getAbsolutePath() + File.separator;
    }

    public int getPictureSizeConf() {
        return pictureSizeConf;
    }

    public void setPictureSizeConf(int conf) {
        pictureSizeConf = conf;
    }
}
