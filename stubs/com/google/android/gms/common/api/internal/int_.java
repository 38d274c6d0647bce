// Stand-in for Play services' BaseImplementation (play-services-base): only its ResultHolder,
// which receives the result of a call.
package com.google.android.gms.common.api.internal;

public class int_ {
    public interface if_<R> {
        void final__2(R result);
    }
}
