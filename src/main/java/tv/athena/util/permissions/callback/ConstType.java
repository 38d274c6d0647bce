package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Stateless LongType implementation; its explicit constructor takes no arguments.
 */
@Metadata
public final class ConstType implements LongType {
    public ConstType() {
    }
}
