/*
 * String helper. bellum treats null, empty and whitespace-only strings as blank, e.g. "  " gives
 * true and " a " gives false. The class also holds a pattern for ${...} placeholders that captures
 * the shortest text between the braces.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.regex.Pattern;

@KeepForSdk
@VisibleForTesting
public class public_
{
  private static final Pattern asU = Pattern.compile("\\$\\{(.*?)\\}");
  
  private public_() {}
  
  @KeepForSdk
  public static boolean bellum(@android.support.annotation.Nullable String value)
  {
    return (value == null) || (value.trim().isEmpty());
  }
}
