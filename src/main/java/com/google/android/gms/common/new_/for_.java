/*
 * Process-wide holder that creates a single if_ package helper on the first request and returns
 * that same instance afterwards.
 */
package com.google.android.gms.common.new_;

import android.content.Context;

import com.google.android.gms.common.util.VisibleForTesting;

@com.google.android.gms.common.annotation.KeepForSdk
public class for_
{
  private static for_ ato = new for_();
  private if_ atn = null;
  
  @VisibleForTesting
  private final synchronized if_ iure(Context context)
  {
    // Only the first caller's context is used; the contexts passed on later calls are ignored.
    if (this.atn == null)
    {
      // Prefers the application context, so the long-lived helper keeps no shorter-lived context
      // alive; falls back to the given context if there is none.
      Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      this.atn = new if_(appContext);
    }
    return this.atn;
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public static if_ sic(Context context)
  {
    return ato.iure(context);
  }
}
