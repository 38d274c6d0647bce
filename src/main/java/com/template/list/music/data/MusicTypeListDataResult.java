package com.template.list.music.data;

import android.support.annotation.Keep;

import com.template.list.music.repo.MusicStoreInfoData;
import com.template.util.http.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of music (of a category or of the collected ones) with the cursor of the next page.
 */
@Keep
public class MusicTypeListDataResult extends Result<MusicTypeListDataResult.Data> {

    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    @Keep
    public static class Data {
        public List<MusicInfoView> musicInfoViews;
        public String nextCursor;
        public boolean isEnd;

        /**
         * The page's music, each marked collected as its view says.
         */
        public List<MusicStoreInfoData> getMusicList() {
            List<MusicStoreInfoData> list = new ArrayList<>();
            if (musicInfoViews != null) {
                for (MusicInfoView view : musicInfoViews) {
                    if (view != null && view.biuMusicView != null) {
                        view.biuMusicView.isCollected = view.isCollection ? 1 : 0;
                        list.add(view.biuMusicView);
                    }
                }
            }
            return list;
        }
    }

    @Keep
    public static class MusicInfoView {
        public MusicStoreInfoData biuMusicView;
        public boolean isCollection;
    }
}
