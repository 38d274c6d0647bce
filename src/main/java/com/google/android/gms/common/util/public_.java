package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

import java.util.regex.Pattern;

@do_
@static_
public class public_
{
  private static final Pattern asU = Pattern.compile("\\$\\{(.*?)\\}");
  
  private public_() {}
  
  @do_
  public static boolean bellum(@android.support.annotation.boolean_ String value)
  {
    return (value == null) || (value.trim().isEmpty());
  }
}
