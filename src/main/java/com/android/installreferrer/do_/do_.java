/*
 * Abstract class declaring three methods that must be called on the UI thread, a source-only
 * annotation and an empty nested class.
 */
package com.android.installreferrer.do_;

import android.os.RemoteException;
import android.support.annotation.UiThread;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class do_ {
   @UiThread
   public abstract void hr();

   /**
    * Returns an int_ and may throw RemoteException, which callers must catch or declare.
    */
   @UiThread
   public abstract int_ hs() throws RemoteException;

   @UiThread
   public abstract boolean isReady();

   @Retention(RetentionPolicy.SOURCE)
   public @interface if_ {
   }

   public static final class do__2 {
   }
}
