package com.template.edit.resourceselector.filter;

import android.content.Context;

import com.template.edit.resourceselector.loader.LocalResource;

/**
 * The mixed photo/video picker's rule: photos always pass; a video must have one of the video
 * types and last at least minDurationMs and, when maxDurationMs is positive, at most that.
 */
public class MediaPickerSelectableFilter extends SelectableFilter {
    private final int minDurationMs;
    private final String[] videoTypes;
    private final int maxDurationMs;

    public MediaPickerSelectableFilter(int minDurationMs, String[] videoTypes, int maxDurationMs) {
        this.minDurationMs = minDurationMs;
        this.videoTypes = videoTypes;
        this.maxDurationMs = maxDurationMs;
    }

    @Override
    public String reason(Context context, LocalResource resource, int index) {
        if (resource.type != LocalResource.TYPE_VIDEO) {
            return null;
        }
        String reason = videoTypes == null || videoTypes.length == 0 ? null
                : new FileTypeSelectableFilter(FileTypeSelectableFilter.MODE_ONLY, videoTypes).reason(context, resource, index);
        if (reason == null) {
            reason = DurationSelectableFilter.check(context, resource, DurationSelectableFilter.MODE_AT_LEAST, minDurationMs);
        }
        if (reason == null) {
            reason = DurationSelectableFilter.check(context, resource, DurationSelectableFilter.MODE_AT_MOST, maxDurationMs);
        }
        return reason;
    }
}
