package com.template.util.http;

/**
 * The server's answer envelope: business code (0 is success), message and payload.
 */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "Result{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
