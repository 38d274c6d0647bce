/*
 * Keeps one eagerly built instance and stops outside construction through a private constructor.
 */
package tv.athena.util.system;

public final class SystemStateHolder {
    public static final SystemStateHolder INSTANCE = new SystemStateHolder();


    private SystemStateHolder() {
        super();
    }
}
