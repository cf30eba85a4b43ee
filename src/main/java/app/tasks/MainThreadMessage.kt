/*
 * Builds the main-thread error message, naming the calling thread.
 */
package app.tasks

internal val MainThreadMessage = {
  val currentThread = TaskExecutors.currentThreadName
  "Must not be called on a main thread, was called on $currentThread."
}
