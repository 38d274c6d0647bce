package com.template.edit.videoeditor.util;

import com.template.util.MD5;

/**
 * MD5 of a text as 32 lower-case hex digits (names cache files after their content); the app's MD5.
 */
public class Md5Util {

    public static String md5(String text) {
        return MD5.md5(text);
    }
}
