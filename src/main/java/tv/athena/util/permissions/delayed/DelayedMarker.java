package tv.athena.util.permissions.delayed;

import kotlin.Metadata;

/**
 * Empty interface; DelayedTask implements it alongside Delayed.
 */
@Metadata
public interface DelayedMarker {
}
