/*
 * Builds the background-thread error message, naming the calling thread.
 */
package app.tasks

internal val BackgroundThreadMessage = {
  val currentThread = TaskExecutors.currentThreadName
  "Must be called on a background thread, was called on $currentThread."
}
