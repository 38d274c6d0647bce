package com.template.edit.videoeditor.report;

/**
 * Drops every event. VESrvMgr returns it when nothing is registered, so callers need no null
 * check.
 */
public class NullReportEvent implements IVEReportEventSrv {

    @Override
    public void onReportEvent(String category, String action) {

    }

    @Override
    public void onReportEvent(String category, String action, String label) {

    }

    @Override
    public void onReportEvent(String category, String action, int value, String label) {

    }

}
