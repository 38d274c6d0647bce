// Stand-in for the media SDK's video info reader (api.process.VideoInfoReader): the api.media reader's
// info under this class's field names; null when nothing can be read.
package com.zalsaza.api.process;

public class VideoInfoReader {
    public static class VideoInfo {
        public int width;
        public int height;
        /** seconds */
        public double duration;
        /** bit/s */
        public int bitRate;
    }

    public static VideoInfo readVideoInfo(String path, boolean accurate) {
        com.zalsaza.api.media.VideoInfoReader.VideoInfo read = com.zalsaza.api.media.VideoInfoReader.getVideoInfo(path, accurate);
        if (read == null) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.width = read.width;
        info.height = read.height;
        info.duration = read.videoDuration;
        info.bitRate = read.videoBitRate;
        return info;
    }
}
