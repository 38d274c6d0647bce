/*
 * Declares an empty final class in the bootstrap package with no members.
 */
package com.video.bootstrap;

public final class AppConstants {
}
