/*
 * Read-only wrapper over a Bundle holding an install referrer string and two timestamps in
 * seconds.
 */
package com.android.installreferrer.do_;

import android.os.Bundle;

public class int_ {
   private final Bundle aan;

   public int_(Bundle bundle) {
      this.aan = bundle;
   }

   public String hu() {
      return this.aan.getString("install_referrer");
   }

   /**
    * Bundle.getLong returns 0 when the key is absent.
    */
   public long hv() {
      return this.aan.getLong("referrer_click_timestamp_seconds");
   }

   public long hw() {
      return this.aan.getLong("install_begin_timestamp_seconds");
   }
}
