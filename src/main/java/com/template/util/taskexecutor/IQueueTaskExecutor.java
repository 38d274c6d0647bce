package com.template.util.taskexecutor;

/**
 * A queue of tasks run one after another on one background thread.
 */
public interface IQueueTaskExecutor {
    /** Queues the task to run after the delay (ms), behind the tasks queued before it. */
    void execute(Runnable task, long delayMillis);
}
