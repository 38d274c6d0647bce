/*
 * Null-safe Base64 encoders: a null array gives null, otherwise android.util.Base64 encodes with a
 * different flag set in each method.
 */
package com.google.android.gms.common.util;

import android.util.Base64;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class for_
{
  @KeepForSdk
  public static String encode(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    // Flags 0 is DEFAULT: standard alphabet, with padding and line breaks.
    return Base64.encodeToString(bytes, 0);
  }
  
  @KeepForSdk
  public static String goto__3(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    // Flags 10 is NO_WRAP | URL_SAFE: one line, using - and _ in place of + and /.
    return Base64.encodeToString(bytes, 10);
  }
  
  @KeepForSdk
  public static String long__3(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    // Flags 11 adds NO_PADDING to the previous set, so no trailing = is written.
    return Base64.encodeToString(bytes, 11);
  }
}
