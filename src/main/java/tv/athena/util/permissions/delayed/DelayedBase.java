/*
 * Declares DelayedBase, an interface with no methods that several final classes implement.
 */
package tv.athena.util.permissions.delayed;

public interface DelayedBase {
}
