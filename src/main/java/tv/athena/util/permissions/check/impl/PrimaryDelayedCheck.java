/*
 * Declares an empty final class that implements DelayedBase and adds no members.
 */
package tv.athena.util.permissions.check.impl;

import tv.athena.util.permissions.delayed.DelayedBase;

public final class PrimaryDelayedCheck implements DelayedBase {
}
