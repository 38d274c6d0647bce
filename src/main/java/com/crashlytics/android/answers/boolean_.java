/*
 * Samples session events. do__4 returns true only for START, RESUME, PAUSE and STOP events from an
 * install with no beta device token whose installation id hash is not a multiple of the sampling
 * rate.
 */
package com.crashlytics.android.answers;

import java.util.HashSet;
import java.util.Set;

class boolean_ implements const_ {
    final static Set<SessionEvent.Type> aeo = new HashSet<SessionEvent.Type>() {
        {
            add(SessionEvent.Type.START);
            add(SessionEvent.Type.RESUME);
            add(SessionEvent.Type.PAUSE);
            add(SessionEvent.Type.STOP);
        }
    };
    final int aen;

    public boolean_(int samplingRate) {
        this.aen = samplingRate;
    }

    @Override
    public boolean do__4(SessionEvent event) {
        // lifecycle event of an install without a beta device token
        boolean isBetaLifeCycle = aeo.contains(event.aev) && event.aeu.aeG == null;
        // Math.abs covers negative hashes: with rate 10, hash -23 gives -3, abs 3, so the result
        // is true; a rate of 0 throws ArithmeticException.
        boolean isSessionSampled = Math.abs(event.aeu.aeE.hashCode() % aen) != 0;
        return isBetaLifeCycle && isSessionSampled;
    }
}
