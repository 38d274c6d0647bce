// Stand-in for the media SDK's camera recorder (api.videorecord.VideoRecord); the work is in long_,
// the same class under its obfuscated name.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.view.SurfaceView;

import com.zalsaza.api.config.ResolutionType;

public class VideoRecord extends long_ {
    public VideoRecord(Context context, SurfaceView surfaceView, ResolutionType resolution) {
        super(context, surfaceView, resolution);
    }
}
