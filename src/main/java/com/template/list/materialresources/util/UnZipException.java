package com.template.list.materialresources.util;

/** A template's resource zip could not be extracted. */
public class UnZipException extends Exception {

    public UnZipException(String message, Throwable cause) {
        super(message, cause);
    }
}
