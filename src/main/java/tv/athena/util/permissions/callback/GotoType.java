package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * No members, so equals and hashCode are the identity versions from Object.
 */
@Metadata
public final class GotoType implements MarkerType {
}
