/*
 * Serializable holder for one push message: its text, id, type, image file path, channel type and
 * extra string pairs.
 */
package com.template.push.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class PushFloatData implements Serializable{
    public String message;
    public long messageId;
    public int pushType;
    public String imageFilePath;
    public String channelType;
    public Map<String, String> extend;
}
