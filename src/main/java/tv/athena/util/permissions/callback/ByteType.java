package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty final class with no state; it only implements MarkerType.
 */
@Metadata
public final class ByteType implements MarkerType {
}
