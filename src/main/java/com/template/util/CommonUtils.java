package com.template.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.template.util.env.EnvUriSetting;
import com.template.util.pref.CommonPref;

import java.util.Locale;
import java.util.UUID;

/**
 * Server country (with the debug override chosen on the settings screen), server environment,
 * request trace ids and the double-click guard.
 */
public class CommonUtils {
    static final String KEY_DEBUG_COUNTRY = "key_debug_country";
    static final String KEY_ENV_PRODUCT_PRE = "key_env_product_pre";
    private static final long FAST_DOUBLE_CLICK_MS = 500;
    private static long lastClickTime;

    /** Debug country of the settings screen; "" follows the system. */
    public static void setDebugCountry(String country) {
        CommonPref.instance().putString(KEY_DEBUG_COUNTRY, country == null ? "" : country);
    }

    /** Debug country of the settings screen; "" when none was chosen. */
    public static String getDebugCountry() {
        return CommonPref.instance().getString(KEY_DEBUG_COUNTRY, "");
    }

    /** Upper-case country the server content is picked for: the debug one, else the SIM's or the locale's. */
    public static String getServerCountry() {
        String country = getDebugCountry();
        if (TextUtils.isEmpty(country)) {
            country = TelephonyUtils.getSimCountry(BasicConfig.getInstance().getAppContext());
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ENGLISH);
    }

    public static boolean isCountryBROrIDOrIN() {
        String country = getServerCountry();
        return "BR".equals(country) || "ID".equals(country) || "IN".equals(country);
    }

    /** True when the product environment is switched to its pre-release stage. */
    public static boolean isEnvProductPre() {
        return CommonPref.instance().getBoolean(KEY_ENV_PRODUCT_PRE, false);
    }

    /** "pre", "test" or "product". */
    public static String getServerEnv() {
        if (isEnvProductPre()) {
            return "pre";
        }
        return EnvUriSetting.isTest() ? "test" : "product";
    }

    /** A fresh id for one request. */
    public static String getCommonTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** True for a second click within 500 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_DOUBLE_CLICK_MS && lastClickTime != 0;
        lastClickTime = now;
        return fast;
    }
}
