// Stand-in for Play services' Common.API client builder (play-services-base, internal.service).
package com.google.android.gms.common.internal.if_;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the client from only a context and looper, unlike Play services' builder, which also
 * takes client settings and connection callbacks.
 */
final class for_ extends com.google.android.gms.common.api.do_.do__2<else_, com.google.android.gms.common.api.do_.int_.int__2> {
    @Override
    public else_ buildClient(Context context, Looper looper, com.google.android.gms.common.api.do_.int_.int__2 options) {
        return new else_(context, looper);
    }
}
