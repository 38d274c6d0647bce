/*
 * Holds one statistics event, with its user id, event type, timestamp, event id and a Property
 * payload, exposed only through getters; the nested StatEventTag class is empty.
 */
package com.template.edit.videoeditor.pojo;

import com.yy.hiidostatis.defs.obj.Property;

public class StatEvent {

    public static final class StatEventTag {
    }

    private long uid;

    private Property property;

    private String type;

    private long timestamp;

    private String eid;

    public String getEid() {
        return eid;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Property getProperty() {
        return property;
    }
}
