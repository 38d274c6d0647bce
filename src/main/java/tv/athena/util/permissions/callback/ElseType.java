package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Carries nothing beyond its class identity and the MarkerType interface.
 */
@Metadata
public final class ElseType implements MarkerType {
}
