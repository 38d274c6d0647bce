// Stand-in for Play services' Codecs (play-services-base, internal.base): parcel helpers.
package com.google.android.gms.internal.base;

import android.os.IInterface;
import android.os.Parcel;

public final class for_ {
    private for_() {
    }

    /** writeStrongBinder: the interface's binder, or null. */
    public static void do__6(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
