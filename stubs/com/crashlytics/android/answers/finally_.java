// Stand-in for Answers' SessionAnalyticsFilesSender (com.crashlytics.sdk.android:answers, not
// served; its backend can't be reached): the files given to it are kept in memory as sent.
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class finally_ implements io.fabric.sdk.android.services.events.SendDecider {
    final List<String> sent = new CopyOnWriteArrayList<>();

    @Override
    public boolean shouldSend(List<File> files) {
        for (File f : files) {
            sent.add(f.getName());
        }
        return true;
    }
}
