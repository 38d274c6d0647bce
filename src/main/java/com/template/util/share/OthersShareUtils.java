/*
 * Opens the system chooser for an intent with chosen apps hidden: it resolves every activity that
 * could take the intent and excludes those whose package is in the given list.
 */
package com.template.util.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The system share sheet for an intent, without the apps that have their own share buttons.
 */
public class OthersShareUtils {
    public static void share(Context context, Intent intent, List<String> excludedPackages) {
        List<ComponentName> excluded = new ArrayList<>();
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : targets) {
            // A null list excludes nothing, and entries without activity info are skipped.
            if (info.activityInfo != null && excludedPackages != null
                    && excludedPackages.contains(info.activityInfo.packageName)) {
                excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        // Needed because the context may not be an activity, and starting an activity from any
        // other context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
