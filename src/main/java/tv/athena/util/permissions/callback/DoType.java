package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty MarkerType implementation with no fields, so all instances are interchangeable.
 */
@Metadata
public final class DoType implements MarkerType {
}
