package app.tasks

import app.util.TaskResults
import java.util.concurrent.ExecutorService

/**
 * Holds serial executors over the background and blocking executor services.
 */
class TaskExecutors internal constructor(
  backgroundExecutorService: ExecutorService,
  blockingExecutorService: ExecutorService
) {
  /** Serial executor over the background executor service. */
  internal val backgroundDispatcher: SerialExecutor = SerialExecutor(backgroundExecutorService)

  /** Second serial executor over the background executor service. */
  val lightweightDispatcher: SerialExecutor = SerialExecutor(backgroundExecutorService)

  /**
   * Initializers run in declaration order, so this runs after the two background dispatchers exist
   * but before blockingDispatcher is assigned.
   */
  init {
    TaskResults.forResult(null)
  }

  /** Serial executor over the blocking executor service. */
  val blockingDispatcher: SerialExecutor = SerialExecutor(blockingExecutorService)

  internal companion object {
    /**
     * Checks that the current thread is a background thread, reporting the thread it was called
     * on otherwise.
     */
    @JvmStatic
    fun assertBackgroundThread() {
      checkThread(::isBackgroundThread, BackgroundThreadMessage)
    }
  }
}
