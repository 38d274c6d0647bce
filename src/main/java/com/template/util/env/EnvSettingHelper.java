package com.template.util.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;
import com.template.util.uriprovider.Env;

/**
 * Holds the chosen server environment, kept across starts (preference file "env_setting").
 */
public class EnvSettingHelper {
    private static final String PREF_NAME = "env_setting";
    private static final String KEY_URI_SETTING = "uri_setting";
    private static final EnvSettingHelper INSTANCE = new EnvSettingHelper();
    private volatile Env uriSetting;

    public static EnvSettingHelper instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BasicConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Env getUriSetting() {
        if (uriSetting == null) {
            String saved = prefs().getString(KEY_URI_SETTING, Env.Product.name());
            try {
                uriSetting = Env.valueOf(saved);
            } catch (IllegalArgumentException e) {
                uriSetting = Env.Product;
            }
        }
        return uriSetting;
    }

    public void setUriSetting(Env env) {
        uriSetting = env;
        prefs().edit().putString(KEY_URI_SETTING, env.name()).apply();
    }
}
