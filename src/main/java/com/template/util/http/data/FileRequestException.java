package com.template.util.http.data;

/**
 * A data file that could not be read or written.
 */
public class FileRequestException extends Exception {
    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
