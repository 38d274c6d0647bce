/*
 * Forwards dispatcher messages to a LocalMusicFragment: messages() lists the two event classes it
 * registers for, and handlerMessage checks the type of msg.obj and calls the matching fragment
 * method.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicListEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocalMusicFragment$$SlyBinder implements tv.athena.core.module.SlyCenter.MessageListener {
  private tv.athena.core.module.SlyCenter messageDispatcher;

  /**
   * Held weakly, so this binder does not keep the fragment from being collected; once it is,
   * handlerMessage drops every message.
   */
  private WeakReference<LocalMusicFragment> target;

  LocalMusicFragment$$SlyBinder(LocalMusicFragment target, tv.athena.core.module.SlyCenter messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<tv.athena.core.module.SlyCenter.EventConfig> messages() {
    ArrayList<tv.athena.core.module.SlyCenter.EventConfig> messages = new ArrayList<>();
    messages.add(new tv.athena.core.module.SlyCenter.EventConfig(FlagEvent.class, false, true, 0L));
    messages.add(new tv.athena.core.module.SlyCenter.EventConfig(MusicListEvent.class, true, false, 0L));
    return messages;
  }

  @Override
  public void handlerMessage(Message msg) {
    LocalMusicFragment t = target.get();
    if (t == null) {
      return;
    }

    // The two checks are independent, and an object of neither type is ignored.
    if (msg.obj instanceof FlagEvent){
      t.refreshMuiscInfoState((FlagEvent)msg.obj);
    }

    if (msg.obj instanceof MusicListEvent){
      t.onRequestLocalMusicList((MusicListEvent)msg.obj);
    }

  }
}
