package com.template.edit.videoeditor.report;

import java.util.Map;

/**
 * Drops all events. It is VESrvMgr's fallback when no stat class is set.
 */
public class NullStatSrv implements IVEStatSrv {

    @Override
    public void onEvent(String eventId) {

    }

    @Override
    public void onEvent(String eventId, String label) {

    }

    @Override
    public void onEvent(String eventId, Map<String, String> map) {

    }
}
