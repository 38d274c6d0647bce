/*
 * Holds one eagerly created instance behind a private constructor, with no other state.
 */
package com.video.bootstrap.launch;

public final class LaunchConfig {
    public static final LaunchConfig INSTANCE = new LaunchConfig();

    private LaunchConfig() {
    }
}
