package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty MarkerType implementation with only the default constructor.
 */
@Metadata
public final class NewType implements MarkerType {
}
