/*
 * Holds an x and y pair as a Module with value equality: equals matches on both coordinates, and
 * hashCode combines them.
 */
package com.video.mjb.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.module.Module;

public final class ScrollToTopEvent implements Module {

    private int x;
    private int y;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof ScrollToTopEvent) {
                ScrollToTopEvent scrollToTopEvent = (ScrollToTopEvent) o;
                if (x == scrollToTopEvent.x && y == scrollToTopEvent.y) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // For x = 2 and y = 3 this gives 2 * 31 + 3 = 65; equal events always hash alike.
        return x * 31 + y;
    }

    @Override
    @NotNull
    public String toString() {
        return "ScrollToTopEvent(x=" + x + ", y=" + y + ")";
    }
}
