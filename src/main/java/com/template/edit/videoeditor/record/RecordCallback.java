package com.template.edit.videoeditor.record;

import org.jetbrains.annotations.NotNull;

/**
 * Each recording attempt ends in onSuccess or in onError with a code and a non-null message.
 */
public interface RecordCallback {

    /**
     * 拍摄成功
     */
    void onSuccess();

    /**
     * 拍摄失败
     *
     * @param code 错误码
     * @param msg 错误信息
     */
    void onError(int code, @NotNull String msg);
}
