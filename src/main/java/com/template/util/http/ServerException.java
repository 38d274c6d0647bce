package com.template.util.http;

/**
 * A server answer whose business code is not success.
 */
public class ServerException extends RuntimeException {
    public final int code;

    public ServerException(int code) {
        super("server code " + code);
        this.code = code;
    }
}
