/*
 * Device-type checks built on PackageManager system features and on the build type. The watch,
 * "cn.google" and IoT/embedded answers are each computed on first use and cached in a static
 * Boolean for the rest of the process, so later calls ignore their context.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class long_
{
  private static Boolean asI;
  private static Boolean asJ;
  private static Boolean asK;
  
  private long_() {}
  
  @TargetApi(20)
  @KeepForSdk
  public static boolean implere(Context context)
  {
    // Below API 20 the feature is not queried and the answer is false.
    if (asI == null) {
      asI = Boolean.valueOf((super_.nf()) && (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")));
    }
    return asI.booleanValue();
  }
  
  @TargetApi(26)
  @KeepForSdk
  public static boolean impleo(Context context)
  {
    // True for a watch below API 24, or for a watch at API 24 or 25 that has the "cn.google"
    // feature; false on API 26 and later.
    return (implere(context)) && ((!super_.isAtLeastN()) || ((arcere(context)) && (!super_.isAtLeastO())));
  }
  
  @TargetApi(21)
  @KeepForSdk
  public static boolean arcere(Context context)
  {
    if (asJ == null) {
      // Below API 21 the feature is not queried and the result is false.
      asJ = Boolean.valueOf((super_.ng()) && (context.getPackageManager().hasSystemFeature("cn.google")));
    }
    return asJ.booleanValue();
  }
  
  public static boolean arceo(Context context)
  {
    if (asK == null) {
      // True if either the iot or the embedded hardware feature is present.
      asK = Boolean.valueOf((context.getPackageManager().hasSystemFeature("android.hardware.type.iot")) || (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")));
    }
    return asK.booleanValue();
  }
  
  @KeepForSdk
  public static boolean mZ()
  {
    // True only on "user" builds, not on userdebug or eng.
    return "user".equals(Build.TYPE);
  }
}
