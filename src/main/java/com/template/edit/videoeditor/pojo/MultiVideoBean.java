package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The preview video of a template in several sizes: a base URL plus the sizes, like the cover's.
 */
@Keep
public class MultiVideoBean extends MultiCoverBean implements Serializable {

    /**
     * The first size whose longer side reaches minExpectWidth; when none does, the last size if
     * orLast, else "".
     */
    public String getSuitRes(int minExpectWidth, boolean orLast) {
        if (!orLast && !reaches(minExpectWidth)) {
            return "";
        }
        return getSuitRes(minExpectWidth);
    }

    private boolean reaches(int width) {
        if (multiInfo == null) {
            return false;
        }
        for (CoverInfo info : multiInfo) {
            if (Math.max(info.w, info.h) >= width) {
                return true;
            }
        }
        return false;
    }
}
