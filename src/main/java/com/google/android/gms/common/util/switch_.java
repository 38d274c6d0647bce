/*
 * Looks up WorkSource methods by reflection once, during class initialization, and keeps them in
 * static fields together with this process's uid. Each lookup returns null instead of throwing
 * when the method cannot be found. Some lookups are tried only from a minimum API level, so code
 * that uses these fields must check for null first.
 */
package com.google.android.gms.common.util;

import android.annotation.SuppressLint;
import android.os.WorkSource;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.reflect.Method;

@KeepForSdk
public class switch_
{
  /**
   * Uid of this process, read once when the class initializes.
   */
  private static final int asV = android.os.Process.myUid();
  // WorkSource methods looked up by reflection; null where unavailable.
  private static final Method asW = ni();
  private static final Method asX = nj();
  private static final Method asY = nk();
  private static final Method asZ = nl();
  private static final Method ata = nm();
  private static final Method atb = nn();
  private static final Method atc = no();
  
  private switch_() {}
  
  /**
   * WorkSource.add(int); any exception, including a missing method, yields null.
   */
  private static Method ni()
  {
    try
    {
      Method method = WorkSource.class.getMethod("add", new Class[] { Integer.TYPE });
      return method;
    }
    catch (Exception exception) {}
    return null;
  }
  
  private static Method nj()
  {
    // Looked up only on API 18 and later; earlier releases always get null.
    if (super_.nd()) {
      try
      {
        Method method = WorkSource.class.getMethod("add", new Class[] { Integer.TYPE, String.class });
        return method;
      }
      catch (Exception exception) {}
    }
    return null;
  }
  
  private static Method nk()
  {
    try
    {
      Method method = WorkSource.class.getMethod("size", new Class[0]);
      return method;
    }
    catch (Exception exception) {}
    return null;
  }
  
  private static Method nl()
  {
    try
    {
      Method method = WorkSource.class.getMethod("get", new Class[] { Integer.TYPE });
      return method;
    }
    catch (Exception exception) {}
    return null;
  }
  
  private static Method nm()
  {
    // Looked up only on API 18 and later, like the two-argument add.
    if (super_.nd()) {
      try
      {
        Method method = WorkSource.class.getMethod("getName", new Class[] { Integer.TYPE });
        return method;
      }
      catch (Exception exception) {}
    }
    return null;
  }
  
  private static final Method nn()
  {
    // Looked up only on API 28 and later; a failure here is logged as a warning, unlike the silent
    // lookups above.
    if (super_.isAtLeastP()) {
      try
      {
        Method method = WorkSource.class.getMethod("createWorkChain", new Class[0]);
        return method;
      }
      catch (Exception exception)
      {
        Log.w("WorkSourceUtil", "Missing WorkChain API createWorkChain", exception);
      }
    }
    return null;
  }
  
  /**
   * PrivateApi is suppressed because the platform class is loaded by name.
   */
  @SuppressLint({"PrivateApi"})
  private static final Method no()
  {
    if (super_.isAtLeastP()) {
      try
      {
        // The $ in the binary name reaches the WorkChain class nested in WorkSource; addNode takes
        // an int and a String.
        Method method = Class.forName("android.os.WorkSource$WorkChain").getMethod("addNode", new Class[] { Integer.TYPE, String.class });
        return method;
      }
      catch (Exception exception)
      {
        Log.w("WorkSourceUtil", "Missing WorkChain class", exception);
      }
    }
    return null;
  }
}
