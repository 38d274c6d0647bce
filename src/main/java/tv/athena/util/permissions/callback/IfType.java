package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Stateless MarkerType implementation; any two instances behave the same.
 */
@Metadata
public final class IfType implements MarkerType {
}
