/*
 * Joins ShenquUtils' relative root with two fixed subfolders, using the platform separator, into
 * one constant path.
 */
package com.template.list.music;

import com.template.util.ShenquUtils;

import java.io.File;

public class MusicPathConfig {

    /**
     * 本地音乐路径的存储位置
     */
    public static final String MUSIC_DATA_DIR = ShenquUtils.SHENQU_RELATIVE_ROOT_DIR
            + File.separator + "fd" + File.separator + "LocalMusicPaths";
}
