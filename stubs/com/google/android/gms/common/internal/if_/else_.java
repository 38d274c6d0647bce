// Stand-in for Play services' CommonClient (play-services-base, internal.service): the client of
// Common.API, made for a context and the looper its callbacks run on.
package com.google.android.gms.common.internal.if_;

import android.content.Context;
import android.os.Looper;

public final class else_ {
    final Context context;
    final Looper looper;

    else_(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
    }
}
