package com.template.edit.videoeditor.orangefilter;

import java.io.Serializable;

/**
 * One extension resource of a play: type "web" is downloaded from url to savePath (relative to the
 * template folder), "assets" is already there, "VideoDto" comes from the community service.
 */
public class ExtensionResInfo implements Serializable {
    public String savePath;
    public String type;
    public String url;

    @Override
    public String toString() {
        return "ExtensionResInfo{type=" + type + ", url=" + url + ", savePath=" + savePath + "}";
    }
}
