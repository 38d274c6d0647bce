package com.template.edit.videoeditor.orangefilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Play info of a template: its extension resources and the effect message merged into the filter
 * JSON.
 */
public class PlayInfoView {
    private List<ExtensionResInfo> res;
    private String ofMessage;

    public List<ExtensionResInfo> getRes() {
        return res == null ? new ArrayList<>() : res;
    }

    public void setRes(List<ExtensionResInfo> res) {
        this.res = res;
    }

    public String getOfMessage() {
        return ofMessage;
    }

    @Override
    public String toString() {
        return "PlayInfoView{res=" + res + ", ofMessage=" + ofMessage + "}";
    }
}
