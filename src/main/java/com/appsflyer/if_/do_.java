/*
 * Holds a fixed list of substrings.
 */
package com.appsflyer.if_;

public interface do_ {
  
  /**
   * Interface fields are implicitly public static final, so this array is shared by every user.
   */
  String[] acB = new String[]{"af_deeplink=true", "onelink.me", "onelink.com", "appsflyer.com", "appsflyer.link"};
}
