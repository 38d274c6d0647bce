/*
 * Looks up a MessageDigest by algorithm name, calling getInstance up to twice. It returns null if
 * both attempts fail, rather than throwing NoSuchAlgorithmException.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@KeepForSdk
public class do__2
{
  private static volatile int asA = -1;
  
  public static MessageDigest ara(String algorithm)
  {
    // A NoSuchAlgorithmException on the first try is ignored and the lookup is repeated once.
    for (int i = 0; i < 2; i++) {
      try
      {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        if (digest != null) {
          return digest;
        }
      }
      catch (NoSuchAlgorithmException exception) {}
    }
    return null;
  }
}
