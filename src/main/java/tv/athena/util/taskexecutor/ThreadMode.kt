package tv.athena.util.taskexecutor

/**
 * Where a task's callbacks run.
 */
enum class ThreadMode {
    MAIN,
    IO
}
