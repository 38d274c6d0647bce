/*
 * Binder interface for callbacks that receive a single integer status code from the remote
 * service.
 */
package com.google.android.gms.common.internal.if_;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface goto_
  extends IInterface
{
  public abstract void officium(int statusCode)
    throws RemoteException;
}
