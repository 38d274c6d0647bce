package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty MarkerType implementation with no fields, methods or explicit constructor.
 */
@Metadata
public final class VoidType implements MarkerType {
}
