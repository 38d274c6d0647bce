/*
 * Binder stub for the ICommonCallbacks interface: it decodes incoming transactions and passes them
 * to officium, which subclasses implement.
 */
package com.google.android.gms.common.internal.if_;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class long_
  extends com.google.android.gms.internal.base.if_
  implements goto_
{
  public long_()
  {
    super("com.google.android.gms.common.internal.service.ICommonCallbacks");
  }
  
  @Override
  protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Transaction code 1 carries one int status; any other code returns false, meaning it is not
    // handled here.
    if (code == 1)
    {
      officium(data.readInt());
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
