/*
 * Gives each install one lasting id, made on first use and read back from private preferences
 * afterwards; the volatile field and a second check under the class lock let only one thread load
 * or create it.
 */
package com.template.util.hiido;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

import java.util.UUID;

/**
 * The stats id of this install (made once, then kept in preference file "hiido").
 */
public class HiidoManager {
    private static final String PREF_NAME = "hiido";
    private static final String KEY_HIIDO_ID = "hiido_id";
    private static volatile String sHiidoId;

    public static String getHiidoId() {
        if (sHiidoId == null) {
            synchronized (HiidoManager.class) {
                if (sHiidoId == null) {
                    SharedPreferences prefs = BasicConfig.getInstance().getAppContext()
                            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    String id = prefs.getString(KEY_HIIDO_ID, null);
                    // On first run a random UUID minus its four dashes (36 down to 32 hex
                    // characters) is saved with apply, which writes it in the background.
                    if (id == null) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString(KEY_HIIDO_ID, id).apply();
                    }
                    sHiidoId = id;
                }
            }
        }
        return sHiidoId;
    }
}
