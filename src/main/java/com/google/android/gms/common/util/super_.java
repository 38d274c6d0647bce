package com.google.android.gms.common.util;

import android.os.Build;

import com.google.android.gms.common.annotation.do_;

/**
 * Each method tests Build.VERSION.SDK_INT against a fixed level; ne, for example, is true from API
 * 19 on.
 */
@do_
@static_
public final class super_
{
  private super_() {}
  
  @do_
  public static boolean na()
  {
    // Always true on every release.
    return true;
  }
  
  @do_
  public static boolean nb()
  {
    return Build.VERSION.SDK_INT >= 15;
  }
  
  @do_
  public static boolean nc()
  {
    return Build.VERSION.SDK_INT >= 16;
  }
  
  @do_
  public static boolean nd()
  {
    return Build.VERSION.SDK_INT >= 18;
  }
  
  @do_
  public static boolean ne()
  {
    return Build.VERSION.SDK_INT >= 19;
  }
  
  @do_
  public static boolean nf()
  {
    return Build.VERSION.SDK_INT >= 20;
  }
  
  @do_
  public static boolean ng()
  {
    return Build.VERSION.SDK_INT >= 21;
  }
  
  @do_
  public static boolean isAtLeastN()
  {
    return Build.VERSION.SDK_INT >= 24;
  }
  
  @do_
  public static boolean isAtLeastO()
  {
    return Build.VERSION.SDK_INT >= 26;
  }
  
  @do_
  public static boolean isAtLeastP()
  {
    return Build.VERSION.SDK_INT >= 28;
  }
}
