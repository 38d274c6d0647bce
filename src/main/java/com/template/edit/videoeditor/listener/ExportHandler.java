package com.template.edit.videoeditor.listener;

import com.template.edit.videoeditor.export.ExportCallback;

/**
 * 导出接口
 */
public interface ExportHandler {

    /**
     * Export hooks; the callback here is typed with a String result.
     */
    boolean startExport(boolean showWatermark, ExportCallback<String> callback);

    void onPrepared();

    /**
     * Pauses the preview while an export runs.
     */
    void pause();
}
