/*
 * Declares DelayedMarker, an interface with no methods that DelayedTask implements.
 */
package tv.athena.util.permissions.delayed;

public interface DelayedMarker {
}
