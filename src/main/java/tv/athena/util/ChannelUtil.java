package tv.athena.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelUtil {
    private ChannelUtil() {
    }

    /**
     * The distribution channel from the manifest meta-data "CHANNEL", "official" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "official";
    }
}
