package com.template.util.http.httpsparser;

/**
 * Pages are opened over https: a plain http url is rewritten, others pass unchanged.
 */
public class HttpsParser {
    public static String convertToHttps(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
