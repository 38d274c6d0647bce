package com.template.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.template.util.BasicConfig;

import java.util.UUID;

/**
 * Values the app sends with its requests and statistics.
 */
public final class HttpParamHelper {
    private static final String PREF = "http_param";
    private static final String KEY_HIIDO_ID = "hiido_id";
    private static String sHiidoId;

    private HttpParamHelper() {
    }

    public static String getVersionName() {
        Context context = BasicConfig.getInstance().getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device id for statistics: made once per install and kept in the app's preferences.
     */
    public static synchronized String getHiidoId() {
        if (sHiidoId == null) {
            SharedPreferences sp = BasicConfig.getInstance().getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_HIIDO_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_HIIDO_ID, id).apply();
            }
            sHiidoId = id;
        }
        return sHiidoId;
    }
}
