/*
 * Declares an empty final class that implements DelayedBase and adds no members.
 */
package tv.athena.util.permissions.delayed;

public final class DelayedImpl implements DelayedBase {
}
