package com.template.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * SIM facts.
 */
public class TelephonyUtils {
    /** Upper-case country code of the SIM, "" without one. */
    public static String getSimCountry(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country.toUpperCase(Locale.ENGLISH);
    }
}
