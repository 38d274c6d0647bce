/*
 * Central table of service hosts, each grouped into a UrlProvider holding product, test and
 * pre-release URLs, from which UrlProvider.getUrl picks one at call time. SimpleEnv stores three
 * fixed strings; SuffixedEnv wraps another provider and appends a path to each URL. All values are
 * built once, during static initialization in declaration order.
 */
package com.template.list.music.repo;

public class MusicHosts {

    /**
     * Changing these public hosts at runtime doesn't move the providers below, which copied the
     * strings when the class initialized.
     */
    public static String materialHost = "material.music.example";

    public static String materialQuicHost = "material-quic.music.example";

    public static String apiHost = "api.music.example";

    public static String apiQuicHost = "api-quic.music.example";

    public static String apiTestHost = "api-test.music.example";

    public static final UrlProvider apiEnv = new SimpleEnv(apiHost, apiTestHost);

    private static String apiHttpHost = "http://" + apiHost;

    public static String apiTestHttpHost = "http://" + apiTestHost;

    public static final UrlProvider apiHttpEnv = new SimpleEnv(apiHttpHost, apiTestHttpHost);

    private static String wsHost = "ws://ws.music.example/ws";

    public static String wsTestHost = "ws://api-ws-test.music.example/ws";

    public static final UrlProvider wsEnv = new SimpleEnv(wsHost, wsTestHost);

    public static final UrlProvider recommendEnv = new SimpleEnv("http://recommend-api.music.example", MusicHosts.apiTestHttpHost);

    private static String materialHttpHost = "http://" + materialHost;

    private static String materialTestHttpHost = "http://material-test.music.example";

    private static String materialPreHttpHost = "http://" + "material-pre.music.example";

    /**
     * The only provider here with its own pre URL; the two-argument SimpleEnv uses the product URL
     * as pre.
     */
    public static UrlProvider materialEnv = new SimpleEnv(
            materialHttpHost, materialTestHttpHost, materialPreHttpHost
    );

    public static SuffixedEnv decalEnv = new SuffixedEnv(materialEnv, "/ovo/decal");

    private static String commonHttpHost = "http://common.music.example";

    private static String commonTestHttpHost = "http://common-test.music.example";

    public static UrlProvider commonEnv = new SimpleEnv(commonHttpHost, commonTestHttpHost);

    public static UrlProvider getHttpApiEnv() {
        return apiHttpEnv;
    }

    public static class SimpleEnv implements UrlProvider {

        private String productUrl;

        private String testUrl;

        private String preUrl;

        public SimpleEnv(String productUrl, String testUrl) {
            this(productUrl, testUrl, productUrl);
        }

        SimpleEnv(String productUrl, String testUrl, String preUrl) {
            this.productUrl = productUrl;
            this.testUrl = testUrl;
            this.preUrl = preUrl;
        }

        @Override
        public String getProductUrl() {
            return productUrl;
        }

        @Override
        public String getTestUrl() {
            return testUrl;
        }

        @Override
        public String getPreUrl() {
            return preUrl;
        }
    }

    public static class SuffixedEnv implements UrlProvider {

        private UrlProvider base;
        private String suffix;

        public SuffixedEnv(UrlProvider base, String suffix) {
            this.base = base;
            this.suffix = suffix;
        }

        @Override
        public String getProductUrl() {
            return base.getProductUrl() + suffix;
        }

        @Override
        public String getTestUrl() {
            return base.getTestUrl() + suffix;
        }

        @Override
        public String getPreUrl() {
            return base.getPreUrl() + suffix;
        }
    }
}
