package com.template.edit.videoeditor.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.Serializable;

/**
 * Keeps what the effects need of a picked photo's EXIF data: it is read from the original photo
 * and saved as a "<image>.exif" JSON file next to the copy inside the template, where the effect
 * message builder (OrangeFilterUtil.buildFilterMessage) reads it back.
 */
public class ImageExifUtils {

    private static final String TAG = "ImageExifUtils";
    private static final ImageExifUtils INSTANCE = new ImageExifUtils();

    public static ImageExifUtils getInstance() {
        return INSTANCE;
    }

    /** Same fields as OrangeFilterUtil.OFMessageImage, so the file reads back as one. */
    public static class ImageExif implements Serializable {
        public String type = "";
        public String res = "";
        public String dateTime = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public String face = "";
    }

    /**
     * @param withDate also read the date the photo was taken
     * @return null when the file can't be read as an image with EXIF data
     */
    public ImageExif readExif(String path, boolean withDate) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            ImageExif result = new ImageExif();
            if (withDate) {
                String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (date == null) {
                    date = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
                result.dateTime = date == null ? "" : date;
            }
            return result;
        } catch (Exception e) {
            MLog.error(TAG, "readExif fail " + path, e);
            return null;
        }
    }

    /**
     * Writes the EXIF data of the image named res (inside the template) to dir/name.
     */
    public void saveExif(ImageExif exif, String res, String dir, String name) {
        if (exif == null) {
            return;
        }
        exif.res = res == null ? "" : res;
        try {
            VideoFileUtil.writeText(new File(dir, name).getPath(), GsonUtil.toJson(exif));
        } catch (Exception e) {
            MLog.error(TAG, "saveExif fail " + name, e);
        }
    }
}
