/*
 * Converts milliseconds to whole seconds by integer division, truncating toward zero; e.g. 1999
 * gives 1.
 */
package com.google.android.gms.common.util;

import java.util.regex.Pattern;

public final class boolean_
{
  private static Pattern ati = null;
  
  public static int necessarius(int millis)
  {
    // -1 is passed through unchanged.
    if (millis == -1) {
      return -1;
    }
    return millis / 1000;
  }
}
