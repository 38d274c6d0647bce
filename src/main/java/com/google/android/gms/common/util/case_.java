/*
 * Deprecated list helpers that return immutable lists, using the shared empty list or a singleton
 * list for zero or one item.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@KeepForSdk
public final class case_
{
  private case_() {}
  
  @Deprecated
  @KeepForSdk
  public static <T> List<T> mX()
  {
    return Collections.emptyList();
  }
  
  @Deprecated
  @KeepForSdk
  public static <T> List<T> int__3(T... items)
  {
    // Longer arrays are wrapped without copying, so later writes to the caller's array show
    // through the returned list.
    switch (items.length)
    {
    default: 
      return Collections.unmodifiableList(Arrays.asList(items));
    case 0: 
      return mX();
    case 1: 
      return return__2(items[0]);
    }
  }
  
  @Deprecated
  @KeepForSdk
  public static <T> List<T> return__2(T item)
  {
    return Collections.singletonList(item);
  }
}
