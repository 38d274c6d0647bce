package com.template.util;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tv.athena.util.digest.Md5Util;

/**
 * MD5 of strings, files and assets, as hex or base64 (base64 is what a "content-md5" header holds).
 */
public class MD5Utils {
    private static final String TAG = "MD5Utils";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static String getMD5String(String text) {
        return MD5.md5(text);
    }

    /** Hex MD5 of the file, null if it is missing or unreadable. */
    public static String getFileMD5String(File file) {
        try {
            return Md5Util.getFileMD5String(file);
        } catch (IOException e) {
            Log.e(TAG, "getFileMD5String " + file, e);
            return null;
        }
    }

    public static String fileMd5(File file) {
        return getFileMD5String(file);
    }

    /** Base64 of the raw MD5 bytes of the file, null if it is missing or unreadable. */
    public static String getFileMD5Base64String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] digest = digest(in);
            return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "getFileMD5Base64String " + file, e);
            return null;
        } finally {
            FileUtil.safeClose(in);
        }
    }

    /** Hex MD5 of an asset of the app; "" if it can't be read. */
    public static String getAssetsFileMD5(String assetName) {
        InputStream in = null;
        try {
            in = BasicConfig.getInstance().getAppContext().getAssets().open(assetName);
            byte[] digest = digest(in);
            return digest == null ? "" : toHex(digest);
        } catch (IOException e) {
            Log.e(TAG, "getAssetsFileMD5 " + assetName, e);
            return "";
        } finally {
            FileUtil.safeClose(in);
        }
    }

    private static byte[] digest(InputStream in) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
