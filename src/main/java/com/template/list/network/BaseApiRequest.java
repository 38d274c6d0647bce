/*
 * Base for material API requests: prepare does nothing, and getApi returns the shared instance
 * held by ApiProvider.
 */
package com.template.list.network;

import com.template.edit.network.http.task.ApiRequest;

public abstract class BaseApiRequest<T> extends ApiRequest<T> {

    @Override
    public void prepare() {
    }

    protected MaterialApi getApi() {
        return ApiProvider.getApi();
    }
}
