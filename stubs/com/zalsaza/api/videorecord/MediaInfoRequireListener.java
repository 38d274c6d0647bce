// Stand-in for the media SDK's per-sample info listener (api.videorecord.MediaInfoRequireListener).
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface MediaInfoRequireListener {
    void onMediaInfoRequired(MediaSampleExtraInfo extraSampleInfo);

    void onSampleDelta(MediaSampleExtraInfo extraSampleInfo, long deltaMs);
}
