package tv.athena.util.permissions.delayed;

import kotlin.Metadata;

/**
 * Empty interface shared by DelayedImpl and the primary and secondary delayed checks.
 */
@Metadata
public interface DelayedBase {
}
