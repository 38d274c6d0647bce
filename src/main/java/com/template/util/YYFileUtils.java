package com.template.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks and reading of JSON files.
 */
public class YYFileUtils {
    public static boolean isFileExisted(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The text of the file ("" if it can't be read). */
    public static String readJsonData(String path) {
        return FileUtil.readFile(path);
    }
}
