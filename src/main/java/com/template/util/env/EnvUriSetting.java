package com.template.util.env;

import com.template.util.uriprovider.Env;

/**
 * Which server environment requests go to.
 */
public class EnvUriSetting {
    public static Env getUriSetting() {
        return EnvSettingHelper.instance().getUriSetting();
    }

    /** True when the test (Dev) servers are used. */
    public static boolean isTest() {
        return getUriSetting() == Env.Dev;
    }
}
