/*
 * Creates MaterialApi through HttpMasterV2 on the first getApi call and returns that same instance
 * on every later call.
 */
package com.template.list.network;

import com.template.edit.network.http.HttpMasterV2;

public class ApiProvider {
    public static MaterialApi apiInstance;

    public static MaterialApi getApi() {
        if (apiInstance == null) {
            apiInstance = HttpMasterV2.INSTANCE.createApi(MaterialApi.class);
        }
        return apiInstance;
    }

}
