package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty final MarkerType implementation; being final, it cannot be extended.
 */
@Metadata
public final class ForType implements MarkerType {
}
