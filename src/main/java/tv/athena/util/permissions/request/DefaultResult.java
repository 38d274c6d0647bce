/*
 * Declares a final CallbackBase with a package-private constructor, so only this package can
 * create it.
 */
package tv.athena.util.permissions.request;

import tv.athena.util.permissions.helper.CallbackBase;

public final class DefaultResult implements CallbackBase {
    DefaultResult() {
    }
}
