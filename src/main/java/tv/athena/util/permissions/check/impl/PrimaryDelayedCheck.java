package tv.athena.util.permissions.check.impl;

import kotlin.Metadata;

import tv.athena.util.permissions.delayed.DelayedBase;

/**
 * Empty DelayedBase implementation that carries no state or behaviour.
 */
@Metadata
public final class PrimaryDelayedCheck implements DelayedBase {
}
