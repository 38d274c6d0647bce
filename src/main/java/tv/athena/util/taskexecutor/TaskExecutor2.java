package tv.athena.util.taskexecutor;

import kotlin.Metadata;

import kotlinx.coroutines.experimental.nisi;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class TaskExecutor2 {
    private nisi dispatcher;

    public TaskExecutor2() {
    }

    /**
     * Calls the no-arg constructor first, then stores the dispatcher, which may be null.
     */
    public TaskExecutor2(@Nullable nisi dispatcher) {
        this();
        this.dispatcher = dispatcher;
    }

}
