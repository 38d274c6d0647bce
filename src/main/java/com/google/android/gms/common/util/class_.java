/*
 * Closes a Closeable and swallows any IOException, so it can be called from finally blocks; a null
 * argument is ignored.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.io.Closeable;
import java.io.IOException;

@KeepForSdk
@com.google.android.gms.common.internal.ShowFirstParty
public final class class_
{
  private class_() {}
  
  @KeepForSdk
  public static void closeQuietly(@javax.annotation.Nullable Closeable closeable)
  {
    if (closeable != null) {
      try
      {
        closeable.close();
        return;
      }
      catch (IOException exception) {}
    }
  }
}
