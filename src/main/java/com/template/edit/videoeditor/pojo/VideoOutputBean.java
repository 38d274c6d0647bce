/*
 * Gson-mapped output settings of a video: a type string, a bps value and a duration.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoOutputBean implements Serializable {

    @SerializedName("type") public String type;
    @SerializedName("bps") public int bps;
    @SerializedName("duration") public int duration;
}
