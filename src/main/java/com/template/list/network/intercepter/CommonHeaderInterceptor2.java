/*
 * OkHttp interceptor that adds the app's common headers to every request. When it is built with
 * addPlatformParams, it also appends os and version query parameters to GET requests. The user
 * agent and hiidoId are fetched lazily and cached per interceptor, while version and package name
 * are read once at construction.
 */
package com.template.list.network.intercepter;

import android.text.TextUtils;

import com.template.util.CommonUtils;
import com.template.util.RuntimeContext;
import com.template.util.http.HttpParamHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用header Interceptor
 */
public class CommonHeaderInterceptor2 implements Interceptor {
    private String version = RuntimeContext.getVersion();
    private String mPkgName = RuntimeContext.getPackageName();
    private boolean addPlatformParams;
    private String userAgent;
    private String hiidoId;

    public CommonHeaderInterceptor2(boolean addPlatformParams) {
        this.addPlatformParams = addPlatformParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RequestBody originalRequestBody;
        Request request = chain.request();
        originalRequestBody = request.body();

        // Rebuilds the URL from the original so query parameters can be appended while scheme and
        // host stay the same.
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());

        final String method = request.method().toUpperCase();
        switch (method) {
            // GET falls through into the POST case, which only breaks; every other method keeps
            // its URL unchanged.
            case "GET":
                if (addPlatformParams) {
                    urlBuilder.addQueryParameter("os", "android");
                    urlBuilder.addQueryParameter("version", version);
                }

            case "POST":
                break;
        }
        // Method and original body are passed on unchanged; only the URL and headers differ from
        // the incoming request.
        return chain.proceed(
                request.newBuilder()
                .method(request.method(), originalRequestBody)
                .url(urlBuilder.build())
                .removeHeader("Dw-Ua")
                .header("Dw-Ua", getUserAgent())
                .header("Dw-Uid", "0")
                .header("Dw-State", HttpParamHelper.getStateStr())
                .header("Dw-Pkg", mPkgName)
                .header("X-traceid", CommonUtils.getCommonTraceId())
                .header("Dw-Hd", getHiidoIdValue())
                .build()
        );
    }


    private String getUserAgent() {
        // The value is fetched again while the cached one is empty, so an empty user agent is not
        // kept.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = HttpParamHelper.getUA();
        }
        return userAgent;
    }

    private String getHiidoIdValue() {
        if (TextUtils.isEmpty(hiidoId)) {
            hiidoId = HttpParamHelper.getHiidoId();
        }
        return hiidoId;
    }
}
