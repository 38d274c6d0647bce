/*
 * Lets a component register a callback that receives activity results from the share authorization
 * flow, and remove it when it no longer needs them.
 */
package com.template.util.share;

import org.jetbrains.annotations.NotNull;

public interface IRegisterFacebookShareOnActivityResultCallback {

    /**
     * 设置Facebook分享授权回调
     *
     * @param callback 授权回调接口
     */
    void setFaceBookShareOnActivityResult(@NotNull IFacebookShareOnActivityResultCallback callback);

    /**
     * 移除Facebook分享授权回调
     */
    void removeFaceBookShareOnActivityResult();
}
