/*
 * Contract for one service's three base URLs, with getUrl choosing among them on every call.
 */
package com.template.list.music.repo;

import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.env.EnvUriSetting;
import com.template.util.uriprovider.Env;

public interface UrlProvider {
    String getProductUrl();

    String getTestUrl();

    String getPreUrl();

    /**
     * Release builds always get the product URL. Debuggable builds follow the environment setting:
     * Product gives the pre URL when CommonUtils.isEnvProductPre() is true and the product URL
     * otherwise, and any other setting gives the test URL.
     */
    default String getUrl() {
        if (BasicConfig.getInstance().isDebuggable()) {
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                if (!CommonUtils.isEnvProductPre()) {
                    return getProductUrl();
                } else {
                    return getPreUrl();
                }
            } else {
                return getTestUrl();
            }
        } else {
            return getProductUrl();
        }
    }
}
