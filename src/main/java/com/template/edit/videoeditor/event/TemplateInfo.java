/*
 * Carries descriptive data about a template as a Module: identity, type codes, timing, play id and
 * share origin. Apart from the private sourceTag and the public isPublic, the fields are
 * package-private. Only code in this package can fill them, while other code reads them through
 * the getters.
 */
package com.template.edit.videoeditor.event;

import android.text.TextUtils;

import tv.athena.core.module.Module;

public class TemplateInfo implements Module{
    private String sourceTag;

    public String getSourceTag() {
        return sourceTag;
    }

    public int getContentType() {
        return contentType;
    }

    public int getSubType() {
        return subType;
    }

    int contentType;

    int subType;
    int category;
    String templateId;
    String templateName;
    int duration;
    long createTime;
    boolean hasTemplateFlag = false;
    String playid;
    public boolean isPublic = false;

    public int getShareFrom() {
        return shareFrom;
    }

    int shareFrom;
    public int getCategory() {
        return category;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPlayid() {
        return playid;
    }

    /**
     * A template counts as present only when the flag is set and the id is non-empty.
     * TextUtils.isEmpty treats both null and "" as empty, and the flag starts false, so a fresh
     * instance reports no template.
     */
    public boolean hasTemplate(){
        return hasTemplateFlag && !TextUtils.isEmpty(templateId);
    }
}
