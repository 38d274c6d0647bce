/*
 * Holds one eagerly created shared instance; the private constructor prevents others.
 */
package tv.athena.util.config;

public final class ConfigHolder {
    public static final ConfigHolder INSTANCE = new ConfigHolder();


    private ConfigHolder() {
        super();
    }
}
