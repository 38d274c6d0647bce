/*
 * Exposes one shared instance and an empty nested Listener interface.
 */
package tv.athena.core.holder;

public final class ComponentHolder {
    public static final ComponentHolder instance = new ComponentHolder();

    private ComponentHolder() {
    }

    public interface Listener {

    }
}
