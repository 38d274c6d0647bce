/*
 * Declares the launch-task contract of a name, a start call that takes a Context, and an integer
 * priority, plus two nested classes that each expose only one eagerly built INSTANCE.
 */
package com.video.app.launch.task;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface LaunchTask {
    @NotNull
    String name();

    void start(@NotNull Context context);

    int getPriority();

    final class DefaultLaunchTask {
        public static final DefaultLaunchTask INSTANCE = new DefaultLaunchTask();

        private DefaultLaunchTask() {
        }
    }

    final class AltLaunchTask {
        public static final AltLaunchTask INSTANCE = new AltLaunchTask();

        private AltLaunchTask() {
        }
    }
}
