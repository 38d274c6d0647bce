/*
 * An empty internal class with no members that only implements MarkerType.
 */
package tv.athena.util.permissions.callback

internal class NoopSensorCallbacks : MarkerType
