/*
 * Static API-level checks, each comparing Build.VERSION.SDK_INT with a fixed threshold: 15, 16,
 * 18, 19, 20, 21, 24, 26 or 28. Other utilities in this package use them to gate calls to platform
 * APIs that older releases lack.
 */
package com.google.android.gms.common.util;

import android.os.Build;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
@VisibleForTesting
public final class super_
{
  private super_() {}
  
  /**
   * Makes no version test, so it reports true on every release.
   */
  @KeepForSdk
  public static boolean na()
  {
    return true;
  }
  
  @KeepForSdk
  public static boolean nb()
  {
    return Build.VERSION.SDK_INT >= 15;
  }
  
  @KeepForSdk
  public static boolean nc()
  {
    return Build.VERSION.SDK_INT >= 16;
  }
  
  @KeepForSdk
  public static boolean nd()
  {
    return Build.VERSION.SDK_INT >= 18;
  }
  
  @KeepForSdk
  public static boolean ne()
  {
    return Build.VERSION.SDK_INT >= 19;
  }
  
  @KeepForSdk
  public static boolean nf()
  {
    return Build.VERSION.SDK_INT >= 20;
  }
  
  @KeepForSdk
  public static boolean ng()
  {
    return Build.VERSION.SDK_INT >= 21;
  }
  
  @KeepForSdk
  public static boolean isAtLeastN()
  {
    return Build.VERSION.SDK_INT >= 24;
  }
  
  @KeepForSdk
  public static boolean isAtLeastO()
  {
    return Build.VERSION.SDK_INT >= 26;
  }
  
  @KeepForSdk
  public static boolean isAtLeastP()
  {
    return Build.VERSION.SDK_INT >= 28;
  }
}
