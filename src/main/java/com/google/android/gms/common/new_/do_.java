/*
 * Answers whether this app runs as an instant app. The result is cached per application context in
 * static fields, so repeated calls skip the package-manager or class-loader check.
 */
package com.google.android.gms.common.new_;

import android.content.Context;

import com.google.android.gms.common.util.super_;

@com.google.android.gms.common.annotation.KeepForSdk
public class do_
{
  private static Context atk;
  private static Boolean atl;
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public static synchronized boolean raro(Context context)
  {
    Context applicationContext = context.getApplicationContext();
    // The cache counts only when the very same application context object is passed; a different
    // context recomputes the answer and replaces the cache.
    if ((atk != null) && (atl != null) && (atk == applicationContext))
    {
      return atl.booleanValue();
    }
    // Cleared first, so that an exception during the check leaves atl null and the next call
    // misses the cache.
    atl = null;
    if (super_.isAtLeastO())
    {
      atl = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
    }
    else
    {
      // Before O, an instant app is recognised by the presence of the instant apps runtime class.
      try
      {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        atl = Boolean.valueOf(true);
      }
      catch (ClassNotFoundException exception)
      {
        atl = Boolean.valueOf(false);
      }
    }
    atk = applicationContext;
    return atl.booleanValue();
  }
}
