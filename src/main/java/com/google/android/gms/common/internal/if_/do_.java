/*
 * Static registry for the Common API. It holds a client key, a client builder (for_) and the API
 * object named "Common.API" that ties them together, plus a shared new_ instance.
 */
package com.google.android.gms.common.internal.if_;

public final class do_
{
  @com.google.android.gms.common.annotation.KeepForSdk
  public static final com.google.android.gms.common.api.do_.byte_<else_> CLIENT_KEY = new com.google.android.gms.common.api.do_.byte_<>();
  /**
   * Must stay above API, because static fields initialize in textual order and API reads arp and
   * CLIENT_KEY when it is built.
   */
  private static final com.google.android.gms.common.api.do_.do__2<else_, com.google.android.gms.common.api.do_.int_.int__2> arp = new for_();
  @com.google.android.gms.common.annotation.KeepForSdk
  public static final com.google.android.gms.common.api.do_<com.google.android.gms.common.api.do_.int_.int__2> API = new com.google.android.gms.common.api.do_<>("Common.API", arp, CLIENT_KEY);
  public static final int_ arq = new new_();
}
