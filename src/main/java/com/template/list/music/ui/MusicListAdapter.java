package com.template.list.music.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.MusicSortEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.athena.core.axis.Axis;
import tv.athena.core.module.SlyBridge;

/**
 * The list of the music on the phone (LocalMusicFragment): a row per music with its name and
 * length; a tap plays or stops it, the row's "use" button chooses it. A filter, when set, keeps the
 * music whose name or singer contains it.
 */
public class MusicListAdapter extends BaseAdapter {

    public interface OnMusicChosenListener {
        void onMusicChosen(MusicStoreInfoData data);
    }

    private final LayoutInflater inflater;
    private final List<MusicStoreInfoData> dataList = new ArrayList<>();
    private String filter;
    private OnMusicChosenListener chosenListener;

    public MusicListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setOnMusicChosenListener(OnMusicChosenListener listener) {
        this.chosenListener = listener;
    }

    public void setData(List<MusicStoreInfoData> list) {
        dataList.clear();
        if (list != null) {
            for (MusicStoreInfoData data : list) {
                if (data != null && matches(data)) {
                    dataList.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean matches(MusicStoreInfoData data) {
        if (TextUtils.isEmpty(filter)) {
            return true;
        }
        String key = filter.toLowerCase(Locale.ROOT);
        return (data.name != null && data.name.toLowerCase(Locale.ROOT).contains(key))
                || (data.singer != null && data.singer.toLowerCase(Locale.ROOT).contains(key));
    }

    /** The shown list itself; a caller that changes it calls notifyDataSetChanged. */
    public List<MusicStoreInfoData> getDataList() {
        return dataList;
    }

    public MusicStoreInfoData getMusicItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusicItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.layout_music_item_v2, parent, false);
        final MusicStoreInfoData data = dataList.get(position);
        ((TextView) view.findViewById(R.id.music_name)).setText(data.name);
        ((TextView) view.findViewById(R.id.music_time)).setText(MusicDurationFormatKt.formatDuration(data));
        // The "use" button shows on the playing row.
        view.findViewById(R.id.musicBottom).setVisibility(
                data.playState == IMusicStoreClient.PlayState.PLAY ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.musicAction).setOnClickListener(v -> {
            if (chosenListener != null) {
                chosenListener.onMusicChosen(data);
            }
        });
        return view;
    }

    /** Plays the music, or stops it when it plays; any other playing row stops. */
    public void onMusicClick(MusicStoreInfoData data) {
        boolean play = data.playState != IMusicStoreClient.PlayState.PLAY;
        for (MusicStoreInfoData other : dataList) {
            if (other != data && other.playState == IMusicStoreClient.PlayState.PLAY) {
                other.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        data.playState = play ? IMusicStoreClient.PlayState.PLAY : IMusicStoreClient.PlayState.STOP;
        IMusicStoreCore core = Axis.Companion.getService(IMusicStoreCore.class);
        core.playMusic(data.musicPath, play);
        core.updateLocalMusicInfoPlayState(data);
        notifyDataSetChanged();
    }

    /** Hands the chosen music to the store, which has its clip chosen and returns it to the caller. */
    public void chooseMusic(MusicStoreInfoData data) {
        if (data.playState == IMusicStoreClient.PlayState.PLAY) {
            data.playState = IMusicStoreClient.PlayState.NORMAL;
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(data.musicPath, false);
        }
        SlyBridge.Companion.post(new MusicSortEvent(data));
    }

    public void onDestroy() {
        chosenListener = null;
        dataList.clear();
    }
}
