/*
 * Declares an empty final class whose only member is an empty nested class.
 */
package com.video.bootstrap;

public final class AppHelpers {

    public static final class HelperHolder {
    }
}
