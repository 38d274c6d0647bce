// Stand-in for Play services' ICommonService (play-services-base, internal.service): the binder
// interface of the common service; call 1 takes the callbacks.
package com.google.android.gms.common.internal.if_;

import android.os.IInterface;
import android.os.RemoteException;

public interface this_ extends IInterface {
    void do__4(goto_ callbacks) throws RemoteException;
}
