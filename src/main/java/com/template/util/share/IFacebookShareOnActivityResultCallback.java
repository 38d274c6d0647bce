package com.template.util.share;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

/**
 * Callback for the activity result of a Facebook share authorization. The result data may be null.
 */
public interface IFacebookShareOnActivityResultCallback {

    /**
     * facebook分享授权结果回调返回
     *
     * @param requestCode 请求code
     * @param resultCode  结果code
     * @param data        结果data
     */
    void facebookShareOnActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
