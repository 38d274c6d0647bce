package com.template.edit.videoeditor.report;

import java.util.Map;

/**
 * 视频素材化组件统计上报
 *
 */
public interface IVEStatSrv {

    /**
     * VESrvMgr falls back to NullStatSrv, which drops every event, when no class is registered.
     */
    void onEvent(String eventId);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, Map<String, String> map);

}
