/*
 * Holds one eagerly created shared instance; the private constructor blocks other instances.
 */
package tv.athena.annotation;

public final class ServiceRegistry {

    public static final ServiceRegistry instance = new ServiceRegistry();

    private ServiceRegistry() {
    }

}
