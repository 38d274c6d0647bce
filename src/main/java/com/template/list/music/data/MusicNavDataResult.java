/*
 * Wraps the music store's category list in the common result envelope.
 */
package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.util.http.Result;

import java.util.List;

/**
 * The music store's categories (listMusicMenus).
 */
@Keep
public class MusicNavDataResult extends Result<MusicNavDataResult.Data> {

    /**
     * Needs code 0 and a data body, but musicMenuViews itself may still be null.
     */
    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    @Keep
    public static class Data {
        public List<MusicStoreNavInfo> musicMenuViews;
    }
}
