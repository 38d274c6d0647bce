/*
 * Wraps a Context to answer package-manager and permission questions: package lookups, labels,
 * whether a uid owns a package, and whether the caller is an instant app. Most methods delegate
 * straight to the context's PackageManager, so its exceptions, such as NameNotFoundException, pass
 * through to the caller. for_ shares one instance per process.
 */
package com.google.android.gms.common.new_;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.super_;

@com.google.android.gms.common.annotation.KeepForSdk
public class if_
{
  private final Context atm;
  
  public if_(Context context)
  {
    this.atm = context;
  }
  
  public final String[] getPackagesForUid(int uid)
  {
    return this.atm.getPackageManager().getPackagesForUid(uid);
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public int checkCallingOrSelfPermission(String permission)
  {
    return this.atm.checkCallingOrSelfPermission(permission);
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public CharSequence donum(String packageName)
    throws PackageManager.NameNotFoundException
  {
    // Looks up the ApplicationInfo with flags 0 and asks the package manager for its label; an
    // unknown package throws NameNotFoundException.
    return this.atm.getPackageManager().getApplicationLabel(this.atm.getPackageManager().getApplicationInfo(packageName, 0));
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public ApplicationInfo getApplicationInfo(String packageName, int flags)
    throws PackageManager.NameNotFoundException
  {
    return this.atm.getPackageManager().getApplicationInfo(packageName, flags);
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public PackageInfo getPackageInfo(String packageName, int flags)
    throws PackageManager.NameNotFoundException
  {
    return this.atm.getPackageManager().getPackageInfo(packageName, flags);
  }
  
  public final PackageInfo do__4(String packageName, int flags, int userId)
    throws PackageManager.NameNotFoundException
  {
    return this.atm.getPackageManager().getPackageInfo(packageName, 64);
  }
  
  @TargetApi(19)
  public final boolean for__3(int uid, String packageName)
  {
    // On API 19 and later, AppOpsManager.checkPackage throws SecurityException when the uid does
    // not own the package, and that becomes false.
    if (super_.ne())
    {
      try
      {
        ((AppOpsManager)this.atm.getSystemService("appops")).checkPackage(uid, packageName);
        return true;
      }
      catch (SecurityException exception)
      {
        return false;
      }
    }
    // On older releases, the uid's packages are scanned for an exact match; a null package name,
    // or a uid with no packages, gives false.
    String[] packages = this.atm.getPackageManager().getPackagesForUid(uid);
    if ((packageName != null) && (packages != null)) {
      for (int i = 0; i < packages.length; i++) {
        if (packageName.equals(packages[i])) {
          return true;
        }
      }
    }
    return false;
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public boolean np()
  {
    // A call coming from this same process uses the cached instant-app check for this app.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return do_.raro(this.atm);
    }
    // For another caller, its uid's name is checked only on API 26 and later; earlier releases, or
    // a uid with no name, report false.
    if (super_.isAtLeastO())
    {
      String nameForUid = this.atm.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return this.atm.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
