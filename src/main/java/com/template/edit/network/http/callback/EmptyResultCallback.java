/*
 * Callback that ignores both success and failure, for callers that need a request sent but not its
 * result.
 */
package com.template.edit.network.http.callback;

import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.DataFrom;

/**
 * Empty Callback returning nothing
 */
public class EmptyResultCallback<T> implements ResultCallback<T>{

    @Override
    public void onSuccess(DataFrom from, T data) {

    }

    @Override
    public void onFailure(DataFrom from, HttpError error) {

    }
}
