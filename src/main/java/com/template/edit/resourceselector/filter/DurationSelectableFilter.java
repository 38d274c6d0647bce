package com.template.edit.resourceselector.filter;

import android.content.Context;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.util.TimeFormatter;

/**
 * Picks videos by length: mode 1 takes videos no longer than durationMs, mode 2 videos at least
 * durationMs long (a template slot that the video is cut down to). Photos and a duration of 0 or
 * less always pass.
 */
public class DurationSelectableFilter extends SelectableFilter {
    public static final int MODE_AT_MOST = 1;
    public static final int MODE_AT_LEAST = 2;

    private final int mode;
    private final int durationMs;

    public DurationSelectableFilter(int mode, int durationMs) {
        this.mode = mode;
        this.durationMs = durationMs;
    }

    @Override
    public String reason(Context context, LocalResource resource, int index) {
        return check(context, resource, mode, durationMs);
    }

    static String check(Context context, LocalResource resource, int mode, long durationMs) {
        if (resource.type != LocalResource.TYPE_VIDEO || durationMs <= 0) {
            return null;
        }
        if (mode == MODE_AT_MOST && resource.durationMs > durationMs) {
            return context.getString(R.string.rs_video_too_long, TimeFormatter.placeo(durationMs));
        }
        if (mode == MODE_AT_LEAST && resource.durationMs < durationMs) {
            return context.getString(R.string.rs_video_too_short, TimeFormatter.placeo(durationMs));
        }
        return null;
    }
}
