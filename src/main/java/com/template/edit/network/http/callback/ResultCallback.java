/*
 * Receives a request's outcome along with its source: the data on success, or an HttpError on
 * failure.
 */
package com.template.edit.network.http.callback;

import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.DataFrom;

/**
 *  Request callback
 */
public interface ResultCallback<T> {

    void onSuccess(DataFrom from, T data);

    void onFailure(DataFrom from, HttpError error);

}
