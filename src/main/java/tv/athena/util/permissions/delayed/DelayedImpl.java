package tv.athena.util.permissions.delayed;

import kotlin.Metadata;

/**
 * Stateless DelayedBase implementation with no members of its own.
 */
@Metadata
public final class DelayedImpl implements DelayedBase {
}
