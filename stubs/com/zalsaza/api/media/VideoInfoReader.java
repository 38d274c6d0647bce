// Stand-in for the media SDK's video info reader (api.media.VideoInfoReader).
package com.zalsaza.api.media;

import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;

public class VideoInfoReader {
    public static char_ getVideoInfo(String path, boolean accurate) {
        return else_.this__3(path, accurate);
    }
}
