package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Holds no fields or methods, so instances differ only by class.
 */
@Metadata
public final class CatchType implements MarkerType {
}
