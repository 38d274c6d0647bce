/*
 * Generic response envelope holding a status code, message and typed payload, tagged with
 * ResponseMarker and Serializable.
 */
package com.template.edit.network.http.respon;

import java.io.Serializable;

public class HttpResponse<T> implements ResponseMarker, Serializable {

    public int code;
    public String msg;
    public T data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
