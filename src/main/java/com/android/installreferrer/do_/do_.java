package com.android.installreferrer.do_;

import android.os.RemoteException;
import android.support.annotation.transient_;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class do_ {
   @transient_
   public abstract void hr();

   /**
    * Declared to throw RemoteException, so callers must handle a failed remote call.
    */
   @transient_
   public abstract int_ hs() throws RemoteException;

   @transient_
   public abstract boolean isReady();

   @Retention(RetentionPolicy.SOURCE)
   public @interface if_ {
   }

   public static final class do__2 {
   }
}
