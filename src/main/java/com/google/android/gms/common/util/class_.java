package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

import java.io.Closeable;
import java.io.IOException;

@do_
@com.google.android.gms.common.internal.switch_
public final class class_
{
  private class_() {}
  
  @do_
  public static void closeQuietly(@javax.annotation.case_ Closeable closeable)
  {
    if (closeable != null) {
      try
      {
        closeable.close();
        return;
      }
      catch (IOException exception) {}
    }
  }
}
