// Stand-in for the media SDK's obfuscated video info reader (api.do_.else_ = VideoInfoReader): reads
// what Android can read from the file (MediaMetadataRetriever, MediaExtractor, BitmapFactory for
// pictures). Returns null when the file is missing or nothing can be read.
package com.zalsaza.api.do_;

import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class else_ {
    public static char_ this__3(String path, boolean accurate) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        char_ info = new char_();
        boolean found = false;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            info.width = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bKZ = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.bitRate = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.bKV = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            found = info.width > 0 || info.bKV > 0;
        } catch (RuntimeException e) {
            // not a media file Android can read
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    info.bKY = codecName(mime);
                    found = true;
                }
            }
        } catch (Exception e) {
            // no tracks Android can read
        } finally {
            extractor.release();
        }
        if (!found) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0) {
                return null;
            }
            info.width = opts.outWidth;
            info.height = opts.outHeight;
        }
        return info;
    }

    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC: return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC: return "hevc";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4: return "mpeg4";
            default: return mime.substring(mime.indexOf('/') + 1);
        }
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
