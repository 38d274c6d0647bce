/*
 * Stores a URL and later opens it with a VIEW intent.
 */
package com.appsflyer.if_;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class new_ {
  private String abi;
  
  final void finally__2(String url) {
    this.abi = url;
  }
  
  final void default__2(Context context) {
    // Nothing is launched until finally__2 has stored a non-null URL.
    String url = this.abi;
    // 268435456 is FLAG_ACTIVITY_NEW_TASK
    if (url != null)
      context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).setFlags(268435456)); 
  }
}
