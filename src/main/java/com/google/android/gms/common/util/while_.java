/*
 * Finds the current process name by reading /proc/<pid>/cmdline and caches it in a static field.
 * nh fills in the pid on first use, and ignavus opens the file through auxilium, which relaxes
 * StrictMode disk-read rules.
 */
package com.google.android.gms.common.util;

import android.os.StrictMode;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@KeepForSdk
public class while_
{
  private static String asS;
  private static int asT;
  
  private while_() {}
  
  @javax.annotation.Nullable
  @KeepForSdk
  public static String nh()
  {
    // A null result from a failed read is not cached, so the next call reads the file again.
    if (asS == null)
    {
      if (asT == 0) {
        asT = android.os.Process.myPid();
      }
      asS = ignavus(asT);
    }
    return asS;
  }
  
  // Reads the process name from /proc/<pid>/cmdline.
  @javax.annotation.Nullable
  private static String ignavus(int pid)
  {
    BufferedReader reader = null;
    // A non-positive pid cannot name a /proc entry, so null is returned without touching the file
    // system.
    if (pid <= 0) {
      return null;
    }
    try
    {
      // The capacity 25 is only a size hint; longer paths still fit.
      reader = auxilium(new StringBuilder(25).append("/proc/").append(pid).append("/cmdline").toString());
      // trim also removes trailing NUL characters, because String.trim strips every character at
      // or below U+0020.
      String name = reader.readLine().trim();
      return name;
    }
    catch (IOException exception)
    {
      return null;
    }
    finally
    {
      // Runs on success and on failure alike; reader is still null if opening failed, and
      // closeQuietly ignores null.
      class_.closeQuietly(reader);
    }
  }
  
  private static BufferedReader auxilium(String path)
    throws IOException
  {
    // Disk reads are allowed only while the file is opened, and the previous policy is restored in
    // finally even if opening throws.
    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(path));
      return reader;
    }
    finally
    {
      StrictMode.setThreadPolicy(policy);
    }
  }
}
