/*
 * Declares an empty final class that implements MarkerType and adds no members.
 */
package tv.athena.util.permissions.callback;

public final class DoType implements MarkerType {
}
