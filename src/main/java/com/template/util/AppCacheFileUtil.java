/*
 * Resolves per-feature working directories for the app. Each CacheFileType pairs a folder name
 * with a storage Category and a flag. The Category picks a root directory based on the device's
 * storage state. getCacheFile creates the named child folder under that root, and adds a .nomedia
 * marker when the flag is set and the folder is new. Helpers report free space on the external
 * cache volume in megabytes and build timestamp file names.
 */
package com.template.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.athena.klog.api.KLog;

public class AppCacheFileUtil {
    /**
     * The third argument decides whether a new folder gets a .nomedia file, which keeps media
     * scanners from indexing it. The two result types pass false and target DCIM, so their output
     * stays visible in the gallery.
     */
    public enum CacheFileType {
        TEMP("temp", Category.SDAndrCache, true),
        AiFace("AiFace", Category.SDAndrCache, true),
        DATA("data", Category.SDAndrCache, true),
        /**
         * 制作结果，保存到相册
         */
        MATERIAL_RESULT_VIDEO("result_video", Category.SDDCIMExtStorage, false),
        MATERIAL_RESULT_IMAGE("result_image", Category.SDDCIMExtStorage, false),
        UPGRADE("upgrade", Category.SDAndrCache, false),
        //照片制作
        TakePhotoImg("images", Category.SDAndrCache, true),
        ClipFace("clipface", Category.SDAndrCache, true),
        //歌词制作
        LYRIC(".lyric", Category.SDAndrCache, true),
        //LOCALVIDEO视频制作
        LOCALVIDEO(".localVideo", Category.SDAndrCache, true),
        //相机特效
        CAMERAEFFECT(".cameraEffect", Category.SDAndrCache, true),
        //相机本地视频拉伸库
        LOCALVIDEOEDIT("localVideoEdit", Category.DataFiles, true),
        LOCALVIDEOLIBFONT(".localVideoLibFont", Category.SDAndrCache, true),
        WATEREFFECT(".waterEffect", Category.SDAndrCache, true),
        LOCALALBUMEDIT("localAlbumEdit", Category.DataFiles, true),
        /**
         * 模版视频缓存
         */
        SIMPLE_CACHE("SimpleCache", Category.DataFiles, true),
        SIMPLE_CACHE_CACHE("SimpleCache", Category.SDAndrCache, true),

        /**
         * 音乐目录
         */
        WALLPAPER_FLOW_MUSIC("wallpaper_flow_music",Category.SDAndrCache, true),
        ;

        private String mDirName;
        private Category category;
        private boolean noMedia;

        CacheFileType(String dirName, Category cat, boolean noMedia) {
            mDirName = dirName;
            category = cat;
            this.noMedia = noMedia;
        }

        public String getDirName() {
            return mDirName;
        }

        public File cacheDir() {
            return category == null ? null : category.cacheDir();
        }

        public Category getCategory() {
            return category;
        }

        @Override
        public String toString() {
            return mDirName;
        }

        /**
         * Each constant overrides cacheDir to choose a root. The roots differ in whether they live
         * on external or internal storage, and in whether they can return null.
         */
        private enum Category {
            // Android提供的，各自多媒体扫描后不会出现多媒体数据
            SDAndrCache {
                @Override
                File cacheDir() {
                    // The external cache dir is tried when external storage is mounted, or when it
                    // is unmounted but not removable. If that gives null, or the storage is
                    // removable and unmounted, the internal cache dir is used instead, so this
                    // category falls back rather than failing.
                    File cacheDir;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cacheDir = getContext().getExternalCacheDir();
                    } else if (Environment.isExternalStorageRemovable()) {
                        cacheDir = null; // external storage is removable
                    } else {
                        cacheDir = getContext().getExternalCacheDir();
                    }
                    if (cacheDir == null) {
                        cacheDir = getContext().getCacheDir();
                    }
                    return cacheDir;
                }
            },

            // App的/Android/data/[package]/files目录 已App为单位
            SDAndrFiles {
                // Unlike SDAndrCache, there is no fallback here: this returns null whenever
                // external storage is not mounted.
                @Override
                File cacheDir() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return getContext().getExternalFilesDir(null);
                    }
                    return null;
                }
            },

            DataCache {
                @Override
                File cacheDir() {
                    return getContext().getCacheDir();
                }
            },

            DataFiles {
                @Override
                File cacheDir() {
                    return getContext().getFilesDir();
                }
            },

            // SD卡的根目录,用户可以看到目录 /sdcard/Biu
            SDExtStorage {
                // The public storage root. getCacheFile inserts the Biu folder between this root
                // and the type's own folder.
                @Override
                File cacheDir() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return Environment.getExternalStorageDirectory();
                    }
                    return null;
                }
            },

            // 用户可以看到 /sdcard/DCIM/...
            SDDCIMExtStorage {
                @Override
                File cacheDir() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    }
                    return null;
                }
            }
            ;
            abstract File cacheDir();
        }
    }

    private static Context getContext() {
        return RuntimeContext.getApplicationContext();
    }

    private static final String ROOT_DIR_NAME = "Biu";

    /**
     * Returns the type's folder, creating the root and the folder if needed, or returns null when
     * there is no root or a mkdirs call fails. For example, TEMP on a mounted card resolves to the
     * external cache dir plus temp, while an SDExtStorage type would get root, then Biu, then its
     * folder.
     */
    public static File getCacheFile(CacheFileType type) {
        if (type.cacheDir() != null) {
            File cache;
            if (type.getCategory() == CacheFileType.Category.SDExtStorage) {
                cache = new File(type.cacheDir(), ROOT_DIR_NAME);
            } else {
                cache = type.cacheDir();
            }
            if (cache != null) {
                // mkdirs returns false when the directory already exists, so exists() is checked
                // first; otherwise an existing root would count as a failure.
                if (cache.exists() || cache.mkdirs()) {
                    File childDir = new File(cache, type.getDirName());
                    if (!childDir.exists()) {
                        if (childDir.mkdirs()) {
                            // The marker is written only when this call created the folder. A
                            // folder that already existed without one is left as it is.
                            if (type.noMedia) {
                                createNomediaFile(childDir);
                            }
                        } else {
                            KLog.w("AppCacheFileUtil", "getCacheFile mkdirs failed :" + childDir.getAbsolutePath());
                            return null;
                        }
                    }
                    return childDir;
                } else {
                    KLog.w("AppCacheFileUtil", "getCacheFile cache.mkdirs failed");
                    return null;
                }
            }else {
                KLog.w("AppCacheFileUtil", "getCacheDir failed Type:" + type);
            }
        }
        return null;
    }

    /**
     * Creates an empty .nomedia file in dir unless one is already there. A null dir is ignored,
     * and an IOException is logged rather than thrown.
     */
    public static void createNomediaFile(File dir) {
        if (dir != null) {
            File noMedia = new File(dir, ".nomedia");
            if (!noMedia.exists()) {
                try {
                    boolean success = noMedia.createNewFile();
                    KLog.i("AppCacheFileUtil", "Create Nomedia Filed Success?" + success);
                } catch (IOException e) {
                    KLog.e("AppCacheFileUtil", "Create Nomedia Filed Failed!", e);
                }
            }
        }
    }

    /**
     * Returns the free space on the external cache volume in whole megabytes, or -1 when the card
     * is not mounted or has no cache dir.
     */
    public static long getSDCacheAvailableSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = getContext().getExternalCacheDir();
            if (file == null) {
                return -1;
            }
            StatFs stats = new StatFs(file.getPath());
            // The block size is cast to long before multiplying so the product cannot overflow
            // int. For example, 4096-byte blocks times 262144 free blocks gives 1073741824 bytes,
            // and dividing by 1024 twice gives 1024.
            return (long)stats.getBlockSize() * stats.getAvailableBlocks() / 1024 / 1024;
        } else {
            return -1;
        }
    }

    /**
     * Builds a name from the current time as 14 digits, year through second, followed by ext as
     * given, such as ".mp4". Two calls within the same second return the same name.
     */
    public static String getFileName(String ext) {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(time);
        return format.format(date) + ext;
    }
}
