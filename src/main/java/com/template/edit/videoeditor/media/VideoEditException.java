package com.template.edit.videoeditor.media;

/**
 * Failure of a step of the template editor: carries the text shown to the user (uiTips) apart
 * from the developer's detail or cause.
 */
public class VideoEditException extends Exception {

    private final String uiTips;

    public VideoEditException(String uiTips, String devMsg) {
        super(devMsg);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    @Override
    public String toString() {
        return "VideoEditException{uiTips='" + uiTips + "', msg='" + getMessage() + "'}";
    }
}
