/*
 * Declares an empty, non-final public class that holds no state.
 */
package com.video.bootstrap;

public class AppSupport {
}
