/*
 * Keeps session events in rolling files through the base RollOverFileManager. Each new file gets a
 * random "sa_" name with a creation timestamp. The file-count and flush-size limits come from
 * analytics settings once do__5 has supplied them, and from the base class defaults until then.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Manages the files of session events, keeping at most 100 files by default.
 */
class extends_ extends io.fabric.sdk.android.services.events.RollOverFileManager<SessionEvent> {
    private io.fabric.sdk.android.services.settings.AnalyticsSettingsData aep;

    extends_(
            Context context,
            continue_ transform,
            io.fabric.sdk.android.services.common.CurrentTimeProvider currentTimeProvider,
            io.fabric.sdk.android.services.events.FileStore fileStore)
            throws IOException {
        super(context, transform, currentTimeProvider, fileStore, 100);
    }

    /**
     * Generates a file name with the prefix "sa_"
     */
    @Override
    protected String generateNewFileName() {
        // Names look like sa_<random-uuid>_<millis>.tap; the UUID keeps two files created in the
        // same millisecond apart.
        return "sa_"
                + UUID.randomUUID().toString()
                + "_"
                + timeProvider.getCurrentTimeMillis()
                + ".tap";
    }

    @Override
    protected int getMaxFilesToKeep() {
        // With no settings yet, the limit falls back to the base class value.
        if (aep == null) {
            return super.getMaxFilesToKeep();
        } else {
            return aep.maxPendingSendFileCount;
        }
    }

    @Override
    protected int getFlushLimit() {
        if (aep == null) {
            return super.getFlushLimit();
        } else {
            return aep.maxByteSizePerFile;
        }
    }

    /**
     * The settings can be replaced at any time, and passing null brings back the base class
     * limits.
     */
    void do__5(io.fabric.sdk.android.services.settings.AnalyticsSettingsData settings) {
        this.aep = settings;
    }
}
