// Stand-in for the media SDK's camera preview view (api.videorecord.VideoSurfaceView).
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
