package com.template.list.music.helper;

import com.template.util.ShenquUtils;
import com.template.util.http.DiskCache;

import java.io.File;
import java.io.IOException;

public class PathUtils {

    /**
     * When dir is empty, the file goes under "download". An existing file is kept as it is, and a
     * failed create throws IOException.
     */
    public static String createMusicFile(String dir, String name) throws IOException {
        if (tv.athena.util.StringUtils.isEmpty(dir)) {
            dir = "download";
        }
        File file = new File(ensureDir(dir) + File.separator + name);

        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * When dir is empty, this returns the fixed subfolder of DiskCache's root itself. Missing
     * folders are created along the way.
     */
    public static String ensureDir(String dir) {

        String mDir = DiskCache.getRootPath() + File.separator + "shenqu";
        if (!tv.athena.util.StringUtils.isEmpty(dir)) {
            mDir += File.separator + dir;
        }
        File file = new File(mDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mDir;
    }

    /**
     * Only builds the path; unlike ensureDir it does not create the folder.
     */
    public static String getMusicStoreDir(){
        return ShenquUtils.getShenquRootDir() + File.separator + "musicstore";
    }
}
