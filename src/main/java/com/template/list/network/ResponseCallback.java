/*
 * Callback with a single method that receives an OkHttp Call.
 */
package com.template.list.network;

import org.jetbrains.annotations.NotNull;

public interface ResponseCallback {
    void onResponse(@NotNull okhttp3.Call response);
}
