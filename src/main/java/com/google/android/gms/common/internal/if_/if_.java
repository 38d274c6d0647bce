/*
 * Default callback whose officium ignores the status code; subclasses override it to act on the
 * code.
 */
package com.google.android.gms.common.internal.if_;

import android.os.RemoteException;

public class if_
  extends long_
{
  @Override
  public void officium(int statusCode)
    throws RemoteException
  {}
}
