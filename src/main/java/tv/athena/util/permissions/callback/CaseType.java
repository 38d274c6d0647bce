package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Stateless final class with no members; it only implements MarkerType.
 */
@Metadata
public final class CaseType implements MarkerType {
}
