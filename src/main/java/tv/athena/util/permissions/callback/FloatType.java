package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Holds no value of any kind; it only implements MarkerType.
 */
@Metadata
public final class FloatType implements MarkerType {
}
