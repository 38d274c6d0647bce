// Stand-in for Play services' BaseProxy (play-services-base, internal.base): the client side of a
// binder interface; each call starts with the interface token and reads the remote's exception.
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class do_ implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected do_(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A request parcel with the interface token written. */
    protected final Parcel nB() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and waits for its reply; a remote exception is thrown here. */
    protected final void int__3(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
