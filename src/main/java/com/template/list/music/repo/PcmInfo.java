/*
 * Immutable record of an int time and three floats; Gson maps the two ratio fields from snake_case
 * keys such as strength_ratio and the others by their field names.
 */
package com.template.list.music.repo;

import com.google.gson.annotations.SerializedName;
import com.template.util.DontProguardClass;

@DontProguardClass
public class PcmInfo {

    public final int time;
    public final float strength;

    @SerializedName("strength_ratio")
    public final float strengthRatio;

    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
