/*
 * Declares LongType, an interface with no methods that several final classes implement.
 */
package tv.athena.util.permissions.callback;

public interface LongType {
}
