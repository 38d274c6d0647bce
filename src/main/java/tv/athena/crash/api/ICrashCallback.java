package tv.athena.crash.api;

import kotlin.Metadata;

/**
 * Declares no members, so implementing it requires no methods.
 */
@Metadata
public interface ICrashCallback {

}
