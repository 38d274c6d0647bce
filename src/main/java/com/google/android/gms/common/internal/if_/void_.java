/*
 * Client-side proxy for the ICommonService binder. do__4 writes the callback binder into a request
 * parcel from nB and sends it as transaction code 1 through the base class.
 */
package com.google.android.gms.common.internal.if_;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class void_
  extends com.google.android.gms.internal.base.do_
  implements this_
{
  void_(IBinder binder)
  {
    super(binder, "com.google.android.gms.common.internal.service.ICommonService");
  }
  
  @Override
  public final void do__4(goto_ callbacks)
    throws RemoteException
  {
    Parcel parcel = nB();
    com.google.android.gms.internal.base.for_.do__6(parcel, callbacks);
    int__3(1, parcel);
  }
}
