package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * No state or behaviour; only its type and MarkerType membership matter.
 */
@Metadata
public final class ClassType implements MarkerType {
}
