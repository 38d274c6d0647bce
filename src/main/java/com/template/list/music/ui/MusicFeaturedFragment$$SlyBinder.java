package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PathIndexEvent;
import com.template.list.music.event.PlayStateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/**** Auto generated sly binder.DO NOT EDIT! ***/
@SuppressWarnings("unchecked")
public class MusicFeaturedFragment$$SlyBinder implements SlyCenter.MessageListener {
  private WeakReference<MusicFeaturedFragment> target;

  private SlyCenter slyCenter;

  MusicFeaturedFragment$$SlyBinder(MusicFeaturedFragment target, SlyCenter slyCenter) {
    this.target = new WeakReference<>(target);
    this.slyCenter = slyCenter;
  }

  @Override
  public ArrayList<SlyCenter.EventConfig> messages() {
    ArrayList<SlyCenter.EventConfig> result = new ArrayList<>();
    result.add(new SlyCenter.EventConfig(MusicEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(MusicCollectEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(PathIndexEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(PlayStateEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(MusicPageEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(NavListEvent.class, true, false, 0));
    result.add(new SlyCenter.EventConfig(FlagEvent.class, false, true, 0));
    return result;
  }

  @Override
  public void handlerMessage(Message msg) {
    MusicFeaturedFragment t = target.get();
    if(t == null) return;
    if(msg.obj instanceof MusicEvent) {
      t.refreshMusicDownloadState((MusicEvent) msg.obj);
    }
    if(msg.obj instanceof MusicCollectEvent) {
      t.onMusicCollectionEvent((MusicCollectEvent) msg.obj);
    }
    if(msg.obj instanceof PathIndexEvent) {
      t.onMusicStoreInfoDataError((PathIndexEvent) msg.obj);
    }
    if(msg.obj instanceof PlayStateEvent) {
      t.resetMusicPlayState((PlayStateEvent) msg.obj);
    }
    if(msg.obj instanceof MusicPageEvent) {
      t.onRequestMusicStoreInfoData((MusicPageEvent) msg.obj);
    }
    if(msg.obj instanceof NavListEvent) {
      t.onRequestMusicStoreNavInfo((NavListEvent) msg.obj);
    }
    if(msg.obj instanceof FlagEvent) {
      t.refreshMusicInfoState((FlagEvent) msg.obj);
    }
  }
}
