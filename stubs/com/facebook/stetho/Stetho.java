// Stand-in for Stetho (com.facebook.stetho, the debug bridge; not served): initialising does
// nothing beyond noting it, so the code runs without the inspector.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private static volatile boolean initialized;

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        initialized = true;
    }
}
