package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Holds no integer or other field; it only implements MarkerType.
 */
@Metadata
public final class IntType implements MarkerType {
}
