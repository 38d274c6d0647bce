/*
 * Declares a final LongType implementation with only a public no-argument constructor.
 */
package tv.athena.util.permissions.callback;

public final class ConstType implements LongType {
    public ConstType() {
    }
}
