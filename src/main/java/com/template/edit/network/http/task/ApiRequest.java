/*
 * Describes one request: prepare runs first, then options pick a call factory; only
 * createWrappedCall is required, and the other two return null unless overridden.
 */
package com.template.edit.network.http.task;

import com.template.edit.network.http.respon.HttpResponse;

import retrofit2.Call;

/**
 *  put all the request method together
 * */
public abstract class ApiRequest<T> {

    public RequestOptions2 options = new RequestOptions2();

    public abstract void prepare();

    public abstract Call<HttpResponse<T>> createWrappedCall();

    public Call<T> createCall() {
        return null;
    }

    public Call<HttpResponse<T>> createPreCall() {
        return null;
    }

}
