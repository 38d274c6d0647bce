/*
 * Launches Android's ACTION_SEND flow for local images, videos and text. Each targeted method
 * restricts the intent to one package constant, takes the MIME type from getFileType or fixes it,
 * attaches a stream URI from getFileUri, and starts the activity. It returns true once
 * startActivity returns, and false when a checked argument is empty or launching throws. The
 * "Other" methods leave the package unset and hand the intent, plus a list of package names, to
 * OthersShareUtils. gCacheShareContent is a static slot holding one string between a
 * cacheShareContent call and later reads.
 */
package com.template.util.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 * 分享的方法
 */
public class ShareUtils {

    /**
     * These package names go to setPackage, so the intent resolves only to that app. If the app is
     * not installed, startActivity throws and the method catches this and returns false.
     */
    public static final String PKG_NAME_FACEBOOK = "com.facebook.katana";

    public static final String PKG_NAME_MESSENGER = "com.facebook.orca";

    public static final String PKG_NAME_WHATSAPP = "com.whatsapp";

    public static final String PKG_NAME_TWITTER = "com.twitter.android";

    public static final String PKG_NAME_INSTAGRAM = "com.instagram.android";

    public static final String PKG_NAME_LINE = "jp.naver.line.android";

    public static final String PKG_NAME_TIKTOK = "com.ss.android.ugc.trill";

    /**
     * Link prefix ending in an empty id= query parameter, so it forms a complete link only once an
     * id is appended.
     */
    public static final String SHARE_VIDEO_BIUGO_URL = "http://share.example/app/index.php?r=desktop/share&id=";

    /**
     * Starts empty and afterwards holds whatever the last cacheShareContent call stored, null
     * included.
     */
    private static String gCacheShareContent = "";

    /**
     * An empty path returns false without launching. A path to a missing file still launches,
     * because getFileUri then returns null and the stream extra is null.
     */
    public static boolean sharePicToInstagram(Context context, String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_INSTAGRAM);
            shareIntent.setAction(Intent.ACTION_SEND);
            // NEW_TASK allows launching from a non-Activity context; CLEAR_TASK clears any
            // existing task that the target activity would join.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(picPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, picPath));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "sharePicToInstagram ", e);
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToInstagram(Context context, String videoPath) {
        // Delegates with an empty caption.
        return shareVideoToInstagram(context, "", videoPath);
    }

    public static boolean shareVideoToInstagram(Context context, String content, String videoPath) {

        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_INSTAGRAM);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            // The caption goes in the same intent as the video, as EXTRA_TEXT.
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareVideoToInstagram ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * There is no emptiness check, so null or empty text is still sent.
     */
    public static boolean shareTextToInstagram(Context context, String txt) {

        Intent shareIntent = new Intent();
        shareIntent.setPackage(PKG_NAME_INSTAGRAM);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, txt);

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception e) {
            KLog.e("ShareUtils", "ShareTextToInstgram ", e);
            return false;
        }
    }

    public static boolean sharePicToTwitter(Context context, String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_TWITTER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(picPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, picPath));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                // Launch failures return false here without being logged.
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToTwitter(Context context, String videoPath) {

        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_TWITTER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean sharePicToMessenger(Context context, String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_MESSENGER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(picPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, picPath));
            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoToMessenger(Context context, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_MESSENGER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike the other text methods, empty text here returns false before any intent is built.
     */
    public static boolean shareTextToMessenger(Context context, String txt) {

        if (!TextUtils.isEmpty(txt)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_MESSENGER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, txt);

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareTextToMessenger ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * videoPath must be non-null, because getFileType runs before the try block and dereferences
     * it. No package is set; the three package constants go to OthersShareUtils together with the
     * intent.
     */
    public static boolean shareVideoToOther(Context context, String videoPath) {
        List<String> filterPackageNames = new ArrayList<>();
        filterPackageNames.add(PKG_NAME_FACEBOOK);
        filterPackageNames.add(PKG_NAME_INSTAGRAM);
        filterPackageNames.add(PKG_NAME_WHATSAPP);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(getFileType(videoPath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            // Any Throwable from this call is caught, so true only means that share returned
            // normally.
            OthersShareUtils.share(context, shareIntent, filterPackageNames);


            return true;
        } catch (Throwable e) {
            KLog.e("ShareUtils", "shareVideoToOther ", e);
            return false;
        }
    }

    /**
     * Same flow as shareVideoToOther, but the payload is text/plain EXTRA_TEXT and no stream is
     * attached.
     */
    public static boolean shareTextToOther(Context context, String txt) {
        List<String> filterPackageNames = new ArrayList<>();
        filterPackageNames.add(PKG_NAME_FACEBOOK);
        filterPackageNames.add(PKG_NAME_INSTAGRAM);
        filterPackageNames.add(PKG_NAME_WHATSAPP);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            OthersShareUtils.share(context, shareIntent, filterPackageNames);
            return true;
        } catch (Throwable e) {
            KLog.e("ShareUtils", "shareVideoToOther ", e);
            return false;
        }
    }

    private static String getFileType(String filePath) {
        String type = "*/*";
        String end = filePath.toLowerCase(Locale.US);
        if (end.endsWith(".jpg") || end.endsWith(".jpeg") || end.endsWith(".png") ||
                end.endsWith(".gif")) {
            type = "image/*";
        } else if (end.endsWith(".mp4")) {
            type = "video/mp4";
        }
        return type;
    }

    public static boolean sharePicFacebook(Context context, String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_FACEBOOK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, picPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "sharePicWhatsapp ", e);
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoFacebook(Context context, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_FACEBOOK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareVideoWhatsapp ", e);
                return false;
            }
        }
        return false;
    }

    public static boolean sharePicWhatsapp(Context context, String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_WHATSAPP);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, picPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "sharePicWhatsapp ", e);
                return false;
            }
        }
        return false;
    }

    public static boolean shareVideoWhatsapp(Context context, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_WHATSAPP);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareVideoWhatsapp ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * The video and the text travel in one intent, the video as EXTRA_STREAM and the text as
     * EXTRA_TEXT; only the video path is checked for emptiness.
     */
    public static boolean shareVideoAndTextWhatsapp(Context context, String txt, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PKG_NAME_WHATSAPP);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType(getFileType(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, videoPath));
            shareIntent.putExtra(Intent.EXTRA_TEXT, txt);

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareVideoAndTextWhatsapp ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * The text is not checked, so null or empty text still launches the target app.
     */
    public static boolean shareTextWhatsapp(Context context, String txt) {

        Intent shareIntent = new Intent();
        shareIntent.setPackage(PKG_NAME_WHATSAPP);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, txt);

        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception e) {
            KLog.e("ShareUtils", "shareTextWhatsapp ", e);
            return false;
        }
    }

    /**
     * The caller chooses the target package; a null packageName leaves the intent unrestricted, so
     * any app handling ACTION_SEND with text/plain may receive it. An empty url returns false.
     */
    public static boolean shareApkUrl(Context context, String packageName, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(packageName);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);

            try {
                context.startActivity(shareIntent);
                return true;
            } catch (Exception e) {
                KLog.e("ShareUtils", "shareApkUrl ", e);
                return false;
            }
        }
        return false;
    }

    public static Uri getFileUri(Context context, String filePath) {
        Uri uri = null;
        File file;
        if (filePath != null && (file = new File(filePath)).exists()) {
            // 在7.0以上打开图片就要通过provider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 通过FileProvider创建一个content类型的Uri
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws IllegalArgumentException, which propagates to the caller.
                uri = FileProvider.getUriForFile(context, "com.video.mjb.fileprovider", new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
        }

        return uri;
    }

    /**
     * Stores the value as given; getCacheShareContent returns it until the next call replaces it.
     */
    public static void cacheShareContent(String shareContent) {
        gCacheShareContent = shareContent;
    }

    public static String getCacheShareContent() {
        return gCacheShareContent;
    }
}
