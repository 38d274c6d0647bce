/*
 * Reads package details through the shared if_ helper: the integer version stored under a manifest
 * meta-data key, and whether bit 0x200000 is set in a package's ApplicationInfo flags.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class new_
{
  private new_() {}
  
  @KeepForSdk
  public static int this__3(Context context, String packageName)
  {
    // A missing package, applicationInfo or meta-data bundle each gives -1, the same value
    // returned when the key is absent.
    PackageInfo info = void__2(context, packageName);
    if ((info == null) || (info.applicationInfo == null)) {
      return -1;
    }
    Bundle metaData = info.applicationInfo.metaData;
    if (metaData == null) {
      return -1;
    }
    return metaData.getInt("com.google.android.gms.version", -1);
  }
  
  @android.support.annotation.Nullable
  private static PackageInfo void__2(Context context, String packageName)
  {
    try
    {
      // Flag 128 is GET_META_DATA, without which applicationInfo.metaData is not filled; an
      // unknown package becomes null.
      return com.google.android.gms.common.new_.for_.sic(context).getPackageInfo(packageName, 128);
    }
    catch (PackageManager.NameNotFoundException exception) {}
    return null;
  }
  
  public static boolean break__2(Context context, String packageName)
  {
    "com.google.android.gms".equals(packageName);
    int flags;
    try
    {
      flags = com.google.android.gms.common.new_.for_.sic(context).getApplicationInfo(packageName, 0).flags;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      // An unknown package gives false.
      return false;
    }
    // Example: flags 0x200001 give true, flags 0x1 give false.
    return (flags & 0x200000) != 0;
  }
  
  @KeepForSdk
  public static boolean mW()
  {
    return false;
  }
}
