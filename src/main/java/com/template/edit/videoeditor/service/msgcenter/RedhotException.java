package com.template.edit.videoeditor.service.msgcenter;

/**
 * Thrown when the red-dot groups can't be set up (IMsgCenterService.initRedhotGroup).
 */
public class RedhotException extends Exception {
    public RedhotException(String message) {
        super(message);
    }
}
