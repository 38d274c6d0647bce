/*
 * Exposes one eagerly created instance; the private constructor blocks further construction.
 */
package tv.athena.util.misc;

public final class MiscHolder {
    public static final MiscHolder INSTANCE = new MiscHolder();


    private MiscHolder() {
        super();
    }
}
