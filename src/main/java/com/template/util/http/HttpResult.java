package com.template.util.http;

/**
 * An answer envelope built from its parts; subclasses name their own payload type.
 */
public class HttpResult<T> {
    public int code;
    public String message;
    public T data;

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
