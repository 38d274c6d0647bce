package com.template.edit.network.http.task;

/**
 *  put params together
 */

public class RequestOptions2 {

    // data cache key
    public String mCacheKey;

    // encapsulate the data to common response or not
    public boolean wrapResponse = true;

    // use the pre-release call
    public boolean usePreEnv = false;
}
