package com.template.edit.videoeditor.report;

/**
 * 视频素材化组件统计上报
 *
 */
public interface IVEReportEventSrv {

    /**
     * 页面事件打点
     * @param category 事件类别
     * @param action 事件，overview
     */
    void onReportEvent(String category, String action);

    /**
     * 操作类事件打点
     * @param category 事件类别
     * @param action 事件，overview
     * @param label 事件标签
     */
    void onReportEvent(String category, String action, String label);

    /**
     * 数值类事件打点
     * @param category 事件类别
     * @param action 事件，overview
     * @param value 事件数值
     * @param label 事件标签
     */
    void onReportEvent(String category, String action, int value, String label);

}
