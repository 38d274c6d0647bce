package com.template.edit.network.http.callback;

/**
 *  abstract the request callback
 *
 */
public abstract class AbstractResultCallback<T> implements ResultCallback<T> {
}
