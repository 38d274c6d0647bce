/*
 * Routes bus messages to a MusicFeaturedAdapter. messages() declares the three event classes it
 * wants. handlerMessage() tests the message's object against each type and calls the matching
 * adapter method. The adapter is held weakly, so a message that arrives after the adapter is gone
 * is dropped.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.IndexEvent;
import com.template.list.music.event.MusicEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

 public class MusicFeaturedAdapter$$SlyBinder implements SlyCenter.MessageListener  {

 /**
  * Held weakly so that this binder does not keep the adapter, and through it the adapter's
  * Context, alive.
  */
 private WeakReference<MusicFeaturedAdapter> target;

 private SlyCenter messageDispatcher;

 MusicFeaturedAdapter$$SlyBinder(MusicFeaturedAdapter target , SlyCenter messageDispatcher) {
   this.target = new WeakReference<>(target);
   this.messageDispatcher = messageDispatcher;
 }

 @Override
 public ArrayList<SlyCenter.EventConfig> messages() {
   ArrayList<SlyCenter.EventConfig> list = new ArrayList<>();

   list.add(new SlyCenter.EventConfig(MusicEvent.class, true, false, 0L));

   list.add(new SlyCenter.EventConfig(MusicFavoriteEvent.class, true, false, 0L));

   list.add(new SlyCenter.EventConfig(IndexEvent.class, true, false, 0L));



   return list;
 }

 @Override
 public void handlerMessage(Message msg) {

  MusicFeaturedAdapter t = target.get();

  if (t != null){


   // These are separate ifs, not else-if, so an object matching several of the types would reach
   // every matching handler.
   if (msg.obj instanceof MusicEvent   ) {
    t.refreshMusicDownloadState((MusicEvent)msg.obj);
   }

   if (msg.obj instanceof MusicFavoriteEvent   ) {
    t.onMusicFavoriteEvent((MusicFavoriteEvent)msg.obj);
   }

   if (msg.obj instanceof IndexEvent   ) {
    t.onMusicPrepareState((IndexEvent)msg.obj);
   }


  }
 }
}
