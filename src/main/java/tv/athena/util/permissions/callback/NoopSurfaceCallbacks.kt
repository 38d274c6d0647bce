/*
 * An empty internal class with no members, implementing only MarkerType.
 */
package tv.athena.util.permissions.callback

internal class NoopSurfaceCallbacks : MarkerType
