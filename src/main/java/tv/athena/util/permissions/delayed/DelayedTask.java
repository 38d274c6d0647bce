/*
 * Runs a stored Unit callback on the main handler 100 milliseconds after execute is called, and
 * does nothing when no callback is set.
 */
package tv.athena.util.permissions.delayed;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

import tv.athena.util.permissions.helper.Callback;
import tv.athena.util.permissions.helper.PermissionHelper;

public final class DelayedTask implements Delayed, DelayedMarker {
    @Nullable
    private Callback<Unit> callback;

    @Nullable
    public final Callback<Unit> getCallback() {
        return callback;
    }

    @Override
    public void execute() {
        // Each call posts its own runnable, so calling execute twice runs the callback twice.
        PermissionHelper.INSTANCE.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The callback is read when the delay ends, not when execute is called, and the
                // null check skips the call when none is set.
                Callback<Unit> cb = getCallback();
                if (cb != null) {
                    cb.onResult(Unit.INSTANCE);
                }
            }
        }, 100L);
    }
}
