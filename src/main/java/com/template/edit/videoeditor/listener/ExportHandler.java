package com.template.edit.videoeditor.listener;

import com.template.edit.videoeditor.export.ExportCallback;

/**
 * 导出接口
 */
public interface ExportHandler {

    /**
     * Export hooks; the callback here is typed with a String result.
     */
    boolean onInterceptChange(boolean needRetryChange, ExportCallback<String> key);

    void onPrepared();

    /**
     * 取消
     */
    void onCancel();
}
