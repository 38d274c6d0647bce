/*
 * Escapes a string for use inside a JSON string literal. Quote, slash, backslash and the control
 * characters \b, \f, \n, \r and \t are each replaced with a backslash escape. Empty or null input
 * is returned as given.
 */
package com.google.android.gms.common.util;

import android.text.TextUtils;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepForSdk
@VisibleForTesting
public final class const_
{
  private static final Pattern asQ = Pattern.compile("\\\\.");
  /**
   * Character class of every character potentia escapes; each one needs a matching case in the
   * switch below.
   */
  private static final Pattern asR = Pattern.compile("[\\\\\"/\b\f\n\r\t]");
  
  private const_() {}
  
  // Escapes the characters that must be escaped inside a JSON string.
  @KeepForSdk
  public static String potentia(String input)
  {
    if (!TextUtils.isEmpty(input))
    {
      Matcher matcher = asR.matcher(input);
      // Created only on the first match, so input with nothing to escape is returned as the same
      // object, with no copy made.
      StringBuffer buffer = null;
      while (matcher.find())
      {
        if (buffer == null) {
          buffer = new StringBuffer();
        }
        // Example: the input a"b matches at the quote, and the result is a\"b.
        char c = matcher.group().charAt(0);
        switch (c)
        {
        case '"': 
          // appendReplacement itself treats backslash as an escape, so every output backslash is
          // doubled again; this literal yields a backslash followed by a quote.
          matcher.appendReplacement(buffer, "\\\\\\\"");
          break;
        case '/': 
          matcher.appendReplacement(buffer, "\\\\/");
          break;
        case '\\': 
          matcher.appendReplacement(buffer, "\\\\\\\\");
          break;
        case '\b': 
          matcher.appendReplacement(buffer, "\\\\b");
          break;
        case '\t': 
          matcher.appendReplacement(buffer, "\\\\t");
          break;
        case '\n': 
          matcher.appendReplacement(buffer, "\\\\n");
          break;
        case '\f': 
          matcher.appendReplacement(buffer, "\\\\f");
          break;
        case '\r': 
          matcher.appendReplacement(buffer, "\\\\r");
          break;
        default: 
          break;
        }
      }
      if (buffer == null) {
        return input;
      }
      // Copies the text after the last match into the result.
      matcher.appendTail(buffer);
      return buffer.toString();
    }
    return input;
  }
}
