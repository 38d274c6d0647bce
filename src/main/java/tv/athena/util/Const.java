package tv.athena.util;

import android.content.Context;

import java.io.File;

public final class Const {
    private Const() {
    }

    /**
     * The framework's cache folder inside the app's cache dir, made when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "athena");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
