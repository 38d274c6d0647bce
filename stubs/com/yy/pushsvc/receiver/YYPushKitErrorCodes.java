// Stand-in for the push SDK's error codes (com.yy.pushsvc.receiver, not served), handed to
// YYPush.IYYPushTokenCallback.onFailed.
package com.yy.pushsvc.receiver;

public enum YYPushKitErrorCodes {
    /** init was called without a context. */
    INVALID_CONTEXT,
    /** The token could not be stored. */
    TOKEN_STORE_FAILED
}
