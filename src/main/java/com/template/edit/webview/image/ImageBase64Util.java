/*
 * Turns local image file paths into JSON objects that hold a downscaled, Base64-encoded copy of
 * the image and the original path. toBase64JsonArray sends each path through toThumbnailBase64
 * with 1280x720 bounds and collects the results into a JSON array string. toSmallThumbnailBase64
 * handles one image with a 96-pixel bound and quality 100. Both conversion methods first read only
 * the image size, then derive inSampleSize from it, decode, compress and encode. Any failure is
 * logged and yields null, so one unreadable file is dropped rather than aborting the batch.
 */
package com.template.edit.webview.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils;
import tv.athena.util.digest.Base64Codec;

/**
 * 图片转化为Base64
 */
public class ImageBase64Util {

    /**
     * [handleImageToBase64]将图片路径转化为图片的base64字符串
     *
     * @param imgs 图片列表
     * @return 将图片路径转化为图片的base64字符串 转化一张 回传一张
     */
    public static String toBase64JsonArray(String[] imgs) {
        // Null or empty input returns an empty string, not "[]". The same empty string is returned
        // when no image converts.
        if (imgs == null || imgs.length <= 0) {
            return "";
        }

        //2.返回Base64字符串
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (int i = 0; i < imgs.length; i++) {
            jsonObject = toThumbnailBase64(imgs[i], 1280, 720);
            // Null results from empty paths or failed decodes are skipped, so the array can be
            // shorter than imgs.
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }

        if (jsonArray.length() > 0) {
            KLog.i("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + jsonArray.length());
            return jsonArray.toString();
        }
        return "";
    }


    /**
     * Returns {thumbnail, localFileName}, or null on an empty path or a failure before the object
     * is built. reqw and reqh set the decode sample size, so the image is decoded no smaller than them.
     */
    public static JSONObject toThumbnailBase64(String imgs, int reqw, int reqh) {
        if (StringUtils.isEmpty(imgs)) {
            // 文件地址不存在,可以直接返回
            KLog.w("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return null;
        }

        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        JSONObject jsonObject = null;
        try {
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // flag must be reset before the real decode, or the second decodeFile would return no
            // bitmap.
            bfoOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgs, bfoOptions);
            bfoOptions.inJustDecodeBounds = false;
            // Each axis ratio is truncated and the smaller one wins. For a 4000x3000 image:
            // 4000/1280=3 and 3000/720=4, so 3 is used. A non-positive bound makes that axis 1.
            int rate = Math.min(reqw > 0 ? bfoOptions.outWidth / reqw : 1, reqh > 0 ? bfoOptions.outHeight / reqh : 1);
            // An image smaller than a bound gives a ratio of 0, for example 800/1280, so it falls
            // back to 1 and is decoded at full size. Android's decoder rounds inSampleSize down to
            // a power of two, so 3 decodes at half size.
            bfoOptions.inSampleSize = rate > 0 ? rate : 1;
            KLog.i("handleImageToBase64", "[handleImageToBase64].Img origin  w=" +  bfoOptions.outWidth + ",h=" + bfoOptions.outHeight + ",reqw=" + reqw + ",reqh=" + reqh + ",simple=" + bfoOptions.inSampleSize);
            baos = new ByteArrayOutputStream();//输出流
            // If the file cannot be decoded, bitmap stays null and the compress call below throws;
            // the catch turns that into a null result.
            bitmap = BitmapFactory.decodeFile(imgs, bfoOptions);

            // The extension is whatever follows the last dot. Without a dot the index is 0 and the
            // whole path is used; a trailing dot leaves ext null. For example, "a/b.JPG" gives
            // "JPG", which matches JPEG case-insensitively.
            int index = imgs.lastIndexOf(".") + 1;
            String ext = null;
            if (index < imgs.length()) {
                ext = imgs.substring(index, imgs.length());
            }

            if (!StringUtils.isEmpty(ext) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            } else {
                // Every other extension, including png and webp, is written as PNG; Android's PNG
                // encoder ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            }

            String base64Img = Base64Codec.encodeToString(baos.toByteArray(), 2);
            KLog.i("handleImageToBase64", "[handleImageToBase64].Img now w=" + bfoOptions.outWidth + ",h=" + bfoOptions.outHeight + ",inSampleSize=" + bfoOptions.inSampleSize
                    + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));

            jsonObject = new JSONObject();
            jsonObject.put("thumbnail", base64Img);
            jsonObject.put("localFileName", imgs);

            // On success the stream and bitmap are released here; the catch does the same for
            // whichever of them exists.
            baos.close();
            bitmap.recycle();
        } catch (Throwable e) {
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ioe) {
                    KLog.e("handleImageToBase64", "[handleImageToBase64].IOException=", ioe);
                }
            }

            if (null != bitmap) {
                bitmap.recycle();
            }

            KLog.e("handleImageToBase64", "[handleImageToBase64].e=" + e + ",imgs=" + imgs, e);
        } finally {
            // Returning from finally gives the caller whatever jsonObject holds at this point, and
            // no exception leaves the method.
            return jsonObject;
        }
    }


    /**
     * 返回缩略图
     *
     * @param imgs 图片路径
     * @return 将图片路径转化为图片的base64字符串
     */
    public static JSONObject toSmallThumbnailBase64(String imgs) {
        if (StringUtils.isEmpty(imgs)) {
            // 文件地址不存在,可以直接返回
            KLog.w("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }

        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        JSONObject jsonObject = null;
        try {
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            bfoOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgs, bfoOptions);
            bfoOptions.inJustDecodeBounds = false;
            KLog.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + bfoOptions.outWidth + ",h=" + bfoOptions.outHeight);
            // Same truncated, smaller-ratio rule against a fixed 96-pixel bound. For 1000x500, 10
            // and 5 give 5, which the decoder rounds down to 4, yielding 250x125. Images under 96
            // pixels on a side get 1.
            int wRate = bfoOptions.outWidth / 96;
            int hRate = bfoOptions.outHeight / 96;
            int min = Math.min(wRate, hRate);
            bfoOptions.inSampleSize = min > 0 ? min : 1;
            baos = new ByteArrayOutputStream();//输出流
            bitmap = BitmapFactory.decodeFile(imgs, bfoOptions);
            // endsWith is case-sensitive and does not look for a dot, so "photo.JPG" is written as
            // PNG.
            if (imgs.endsWith("jpg") || imgs.endsWith("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            String base64Img = Base64Codec.encodeToString(baos.toByteArray(), 2);
            KLog.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + bfoOptions.outWidth + ",h=" + bfoOptions.outHeight + ",inSampleSize=" + bfoOptions.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));

            jsonObject = new JSONObject();
            jsonObject.put("thumbnail", base64Img);
            jsonObject.put("localFileName", imgs);

            baos.close();
            bitmap.recycle();
        } catch (Throwable e) {
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ioe) {
                    KLog.e("WebViewFragment", "[handleThumbnailRetToWeb].IOException=" + ioe.getMessage());
                }
            }

            if (null != bitmap) {
                bitmap.recycle();
            }

            KLog.e("WebViewFragment", "[handleThumbnailRetToWeb] error, imgs=" + imgs, e);
        }

        // Null unless the try reached the point where the object is built.
        return jsonObject;
    }
}
