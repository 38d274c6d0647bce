package com.google.android.gms.common.util;

import java.util.regex.Pattern;

@VisibleForTesting
public final class extends_
{
  private static final Pattern atj = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
}
