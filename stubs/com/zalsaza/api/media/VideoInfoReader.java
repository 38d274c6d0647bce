// Stand-in for the media SDK's video info reader (api.media.VideoInfoReader): what Android can read
// from the file (see api.do_.else_); null when nothing can be read.
package com.zalsaza.api.media;

import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;

public class VideoInfoReader {
    public static class VideoInfo {
        public int width;
        public int height;
        /** seconds */
        public double videoDuration;
        /** bit/s */
        public int videoBitRate;
    }

    public static VideoInfo getVideoInfo(String path, boolean accurate) {
        char_ probe = else_.this__3(path, accurate);
        if (probe == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.width = probe.width;
        info.height = probe.height;
        info.videoDuration = probe.bKV;
        info.videoBitRate = probe.bitRate;
        return info;
    }
}
