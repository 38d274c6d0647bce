package com.template.util;

import android.text.TextUtils;

import java.io.File;

/**
 * The app's root folder for its own data (music store, local music paths).
 */
public class ShenquUtils {
    /** Folder name under the root dir. */
    public static final String SHENQU_RELATIVE_ROOT_DIR = "shenqu";

    public static String getShenquRootDir() {
        File root = BasicConfig.getInstance().getRootDir();
        File dir = new File(root != null ? root : BasicConfig.getInstance().getAppContext().getFilesDir(),
                SHENQU_RELATIVE_ROOT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isExistsFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
