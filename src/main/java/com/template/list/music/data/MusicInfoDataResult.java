package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.util.http.Result;

/**
 * One music looked up by id (getMusicViewById).
 */
@Keep
public class MusicInfoDataResult extends Result<MusicTypeListDataResult.MusicInfoView> {

    public boolean isSuccess() {
        return code == 0 && data != null;
    }
}
