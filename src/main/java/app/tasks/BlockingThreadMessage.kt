/*
 * Builds the blocking-thread error message, naming the calling thread.
 */
package app.tasks

internal val BlockingThreadMessage = {
  val currentThread = TaskExecutors.currentThreadName
  "Must be called on a blocking thread, was called on $currentThread."
}
