/*
 * Callback that turns the integer status code received from the remote service into a Status and
 * delivers it to the wrapped result holder through final__2.
 */
package com.google.android.gms.common.internal.if_;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class byte_
  extends if_
{
  private final com.google.android.gms.common.api.internal.int_.if_<Status> amx;
  
  public byte_(com.google.android.gms.common.api.internal.int_.if_<Status> callback)
  {
    this.amx = callback;
  }
  
  @Override
  public final void officium(int statusCode)
    throws RemoteException
  {
    this.amx.final__2(new Status(statusCode));
  }
}
