/*
 * Extracts every entry of a zip archive into targetDir, or into targetDir/newFolderName when a
 * folder name is given. Entries are processed in archive order: directories are created, and files
 * are copied after their parent folders are made. Before any directory or file is created,
 * ensureInsideTarget checks the entry's canonical path against the extraction base and rejects
 * names such as "../x" that would land outside it. The archive is closed even when an entry fails,
 * but entries already written stay on disk.
 */
package com.template.edit.videoeditor.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * 对 zipFile 进行解压缩
     *
     * @param zipFile       zip存档文件路径
     * @param descDir       指定解压目录
     */
    public static void unzip(String zipFile, String descDir) throws Exception {
        // A null folder name counts as empty, so entries go straight into descDir.
        unzipToFolder(zipFile, descDir, null);
    }

    /**
     * 对 zipFile 进行解压缩
     *
     * @param zipFile       zip存档文件路径
     * @param targetDir     指定解压目录
     * @param newFolderName 新建一个文件夹
     */
    public static void unzipToFolder(String zipFile, String targetDir, String newFolderName) throws Exception {
        File pathFile = new File(zipFile);
        if (!pathFile.exists()) {
            throw new Exception("zip file error");
        }
        ZipFile zip = new ZipFile(pathFile, ZipFile.OPEN_READ);
        try {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        File file;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            if (entry.isDirectory()) {
                if (TextUtils.isEmpty(newFolderName)) {
                    file = new File(targetDir + File.separator + zipEntryName);
                } else {
                    file = new File(targetDir + File.separator + newFolderName + File.separator + zipEntryName);
                }
                ensureInsideTarget(file, targetDir, newFolderName);
                file.mkdirs();
                continue;
            }
            if (TextUtils.isEmpty(newFolderName)) {
                file = new File(targetDir + File.separator + zipEntryName);
            } else {
                file = new File(targetDir + File.separator + newFolderName + File.separator + zipEntryName);
            }
            ensureInsideTarget(file, targetDir, newFolderName);
            // Existing files at the target path are overwritten, because FileOutputStream
            // truncates them.
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                throw new Exception("create folder file error");
            }
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            InputStream is = null;
            try {
                is = new BufferedInputStream(zip.getInputStream(entry));
                int readLen = 0;
                byte[] buf = new byte[1024];
                while ((readLen = is.read(buf)) != -1) {
                    os.write(buf, 0, readLen);
                }
                os.flush();
            } finally {
                try {
                    os.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
        } finally {
            zip.close();
        }

    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The separator is appended to
     * the prefix so that the base "/out/a" does not accept "/out/ab/f". For example, an entry
     * "../b/f" under "/out/a" resolves to "/out/b/f" and throws. An entry equal to the base
     * itself, such as a root directory entry, is allowed.
     */
    private static void ensureInsideTarget(File file, String targetDir, String newFolderName) throws Exception {
        String baseDir = TextUtils.isEmpty(newFolderName)
                ? targetDir + File.separator
                : targetDir + File.separator + newFolderName + File.separator;
        String basePath = new File(baseDir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new Exception("zip entry path error");
        }
    }
}
