/*
 * Abstract generic base class holding static shared state: a lock object, a do__2 reference that
 * starts null, and a counter that starts at zero.
 */
package com.google.android.gms.common.do_;

@com.google.android.gms.common.annotation.KeepForSdk
public abstract class do_<T>
{
  private static final Object sLock = new Object();
  private static do__2 apO = null;
  private static int apP = 0;
  
  private static abstract interface do__2 {}
}
