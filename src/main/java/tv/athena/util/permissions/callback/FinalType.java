package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Final and member-less; it exists only as a MarkerType implementation.
 */
@Metadata
public final class FinalType implements MarkerType {
}
