package com.template.edit.resourceselector.filter;

import android.content.Context;

import com.template.edit.resourceselector.loader.LocalResource;

/**
 * One length per slot, in seconds: the video picked for slot i must last at least durations[i].
 * Outside a pick the shortest slot counts. Photos, and no lengths (null), always pass.
 */
public class DurationsSelectableFilter extends SelectableFilter {
    private final float[] durations;

    public DurationsSelectableFilter(float[] durations) {
        this.durations = durations;
    }

    @Override
    public String reason(Context context, LocalResource resource, int index) {
        if (durations == null || durations.length == 0) {
            return null;
        }
        float seconds;
        if (index >= 0 && index < durations.length) {
            seconds = durations[index];
        } else {
            seconds = Float.MAX_VALUE;
            for (float d : durations) {
                seconds = Math.min(seconds, d);
            }
        }
        return DurationSelectableFilter.check(context, resource, DurationSelectableFilter.MODE_AT_LEAST, (long) (seconds * 1000));
    }
}
