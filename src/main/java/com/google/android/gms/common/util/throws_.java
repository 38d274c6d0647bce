/*
 * Holds an IntentFilter for the battery-changed broadcast and a float field that starts as NaN.
 */
package com.google.android.gms.common.util;

import android.content.IntentFilter;

public final class throws_
{
  private static final IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
  private static float ath = Float.NaN;
}
