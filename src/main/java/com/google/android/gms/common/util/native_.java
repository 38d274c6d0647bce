package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class native_
{
  /**
   * Private constructor; the class cannot be instantiated.
   */
  private native_() {}
}
