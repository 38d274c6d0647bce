package tv.athena.crash.api;

import kotlin.Metadata;

/**
 * Has no members; any class can implement it without extra code.
 */
@Metadata
public interface ICrashConfig {
}
