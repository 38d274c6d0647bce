package com.template.edit.videoeditor.bean;

import java.io.Serializable;

/**
 * One video of a template's "videoConfig" in uiinfo.conf: the file, relative to the template.
 */
public class VideoUIInfoConfig implements Serializable {
    public String filePath;
}
