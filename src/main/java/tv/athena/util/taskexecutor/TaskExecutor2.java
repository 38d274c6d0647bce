/*
 * Wraps an optional coroutine dispatcher given at construction, and stores nothing else.
 */
package tv.athena.util.taskexecutor;

import kotlinx.coroutines.experimental.CoroutineDispatcher;

import org.jetbrains.annotations.Nullable;

public final class TaskExecutor2 {
    private CoroutineDispatcher dispatcher;

    public TaskExecutor2() {
    }

    public TaskExecutor2(@Nullable CoroutineDispatcher dispatcher) {
        // Chains to the no-argument constructor, then assigns the dispatcher, which stays null
        // when null is passed.
        this();
        this.dispatcher = dispatcher;
    }

}
