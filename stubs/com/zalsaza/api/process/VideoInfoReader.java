// Stand-in for the media SDK's video info reader (api.process.VideoInfoReader).
package com.zalsaza.api.process;

import com.zalsaza.api.do_.char_;
import com.zalsaza.api.do_.else_;

public class VideoInfoReader {
    public static char_ readVideoInfo(String path, boolean accurate) {
        return else_.this__3(path, accurate);
    }
}
