/*
 * Offers one static instance, built eagerly; the constructor is private to stop others.
 */
package tv.athena.util.system;

public final class SystemHolder {
    public static final SystemHolder INSTANCE = new SystemHolder();


    private SystemHolder() {
        super();
    }
}
