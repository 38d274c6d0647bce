/*
 * Holds one eagerly created instance, and the private constructor prevents any other.
 */
package tv.athena.util.permissions.check.impl;

public final class ProviderHolder {
    public final static ProviderHolder instance = new ProviderHolder();

    private ProviderHolder() {
    }
}
