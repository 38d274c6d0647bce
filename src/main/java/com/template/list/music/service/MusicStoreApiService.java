/*
 * Implements the music store service by launching MusicStoreActivity for a result and by handing
 * data requests to the MusicRepository singleton. Both launch methods put the entry path and
 * record duration in the intent extras and slide the screen in from the right. requestMusicNav and
 * requestMusicList move their network work to the IO scheduler, while collectOrNotMusic and
 * requestMusicDataById return the repository's Observable without a scheduler, leaving the thread
 * choice to the subscriber.
 */
package com.template.list.music.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.template.list.R;
import com.template.list.music.data.MusicActionListener;
import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicStoreErrorListener;
import com.template.list.music.data.MusicStoreLoadListener;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.list.music.repo.CollectResult;
import com.template.list.music.repo.MusicRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.ui.MusicClipCompoent;
import com.template.list.music.ui.MusicStoreActivity;
import com.template.util.StringUtils;
import com.template.util.http.HttpResult;
import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import tv.athena.annotation.TypeOnly;
import tv.athena.klog.api.KLog;

@Keep
@TypeOnly
public class MusicStoreApiService implements IMusicStoreService {

    private static final String TAG = "MusicStoreApiService";

    @Override
    public void launchMusicStoreActivityByFragment(Fragment fragment, int reqCode, int recordDuration, String fromPath) {
        Context ctx = fragment.getContext();
        // A fragment that is not attached has no context; the launch is logged and dropped, so no
        // result ever reaches reqCode.
        if (null == ctx) {
            KLog.e(TAG, "launchMusicStoreActivityByFragment null == context");
            return;
        }
        Intent i = new Intent(ctx, MusicStoreActivity.class);
        if (!StringUtils.isEmpty(fromPath)) {
            i.putExtra("music_from_path", fromPath);
        }
        // Unlike toMusicStoreActivityDefault, the duration is always sent, even when it is zero or
        // negative.
        i.putExtra("record_duration", recordDuration);

        // If MusicStoreActivity is already in the task, these two flags together finish the
        // activities above it, and the existing instance receives the intent in onNewIntent
        // instead of a new instance being created.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting through the fragment routes the result to the fragment's onActivityResult
        // rather than only to the host activity's.
        fragment.startActivityForResult(i,reqCode,
                ActivityOptionsCompat.makeCustomAnimation(fragment.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_from_left).toBundle());
    }

    @Override
    public void toMusicStoreActivityDefault(Context ctx, int reqCode, int recordDuration, String fromPath, int defaultNavigateId) {
        Intent i = new Intent(ctx, MusicStoreActivity.class);
        if (!StringUtils.isEmpty(fromPath)) {
            i.putExtra("music_from_path", fromPath);
        }
        if (recordDuration > 0) {
            i.putExtra("record_duration", recordDuration);
        }
        // Zero counts as a valid navigation id; only negative values mean no default tab.
        if (defaultNavigateId >= 0) {
            i.putExtra("music_default_navigate_id", defaultNavigateId);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(ctx,
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        // The cast sits inside the try, so a context that isn't an Activity is logged and ignored
        // just like any other failure to start, e.g. an intent whose extras are too large to
        // parcel.
        try {
            ActivityCompat.startActivityForResult((Activity)ctx, i, reqCode, options.toBundle());
        } catch (Throwable e) {
            MLog.error(TAG, "[kaede][start activity exception] parcel data too large!", e);
        }

    }

    @Override
    public Observable<MusicNavDataResult> requestMusicNav() {
        return MusicRepository.getInstance().listMusicMenus().subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<MusicTypeListDataResult> requestMusicList(int navId, String cursor, String sign) {
        return MusicRepository.getInstance().getMusicListByClassify(navId, cursor, sign).subscribeOn(Schedulers.io());
    }

    @Override
    public DialogFragment getMusicClipCompoent(MusicStoreInfoData musicData, int maxDuraion, MusicActionListener listener, boolean singleMode, int fromPath, MusicStoreErrorListener errorListener, int toCapture, MusicStoreLoadListener loadListener) {
        MusicClipCompoent compoent = MusicClipCompoent.newInstance(musicData, maxDuraion, listener,
                singleMode, fromPath);

        // Null listeners are skipped, leaving whatever defaults the component has; toCapture is
        // applied in every case.
        if (null != errorListener) {
            compoent.setPositionListener(errorListener);
        }
        if (null != loadListener) {
            compoent.setDismissListener(loadListener);
        }
        compoent.setStartPosition(toCapture);

        return compoent;
    }

    @Override
    public Observable<HttpResult<CollectResult>> collectOrNotMusic(Long musicId, int collectOr) {
        // A null id is sent as 0.
        return MusicRepository.getInstance().collectMusic(musicId != null ? musicId:0l, collectOr);
    }

    @Override
    public Observable<MusicInfoDataResult> requestMusicDataById(long musicId) {
        return MusicRepository.getInstance().getMusicById(musicId);
    }
}
