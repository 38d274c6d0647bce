/*
 * Declares a final LongType implementation, built with no arguments, that exposes no behavior.
 */
package tv.athena.util.permissions.callback;

public final class ShortType implements LongType {
    private final String TAG = "permissions_AddVoicemailTest";

    public ShortType() {
    }
}
