/*
 * Crash-reporting helper. do__4 forwards to do__5 with a fixed flags value. do__5 checks that the
 * context and throwable are non-null and returns false. Any exception it meets is logged rather
 * than thrown.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.os.DropBoxManager;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class char_
{
  /**
   * Package prefixes of platform and Java runtime classes.
   */
  private static final String[] asB = { "android.", "com.android.", "dalvik.", "java.", "javax." };
  private static DropBoxManager asC = null;
  @javax.annotation.concurrent.GuardedBy("CrashUtils.class")
  private static int asF;
  @javax.annotation.concurrent.GuardedBy("CrashUtils.class")
  private static int asG;
  private static boolean asD = false;
  private static int asE = -1;
  
  @KeepForSdk
  public static boolean do__4(Context context, Throwable throwable)
  {
    return do__5(context, throwable, 536870912);
  }
  
  private static boolean do__5(Context context, Throwable throwable, int flags)
  {
    try
    {
      com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
      com.google.android.gms.common.internal.Preconditions.checkNotNull(throwable);
      return false;
    }
    catch (Exception exception)
    {
      Log.e("CrashUtils", "Error adding exception to DropBox!", exception);
      return false;
    }
  }
}
