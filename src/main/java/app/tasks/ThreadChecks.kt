package app.tasks

import android.os.Looper
import android.util.Log

/** The name of the thread reading it, read on each access. */
internal val TaskExecutors.Companion.currentThreadName: String
  get() = Thread.currentThread().name

/** Background work runs on the executor services' threads, so any thread but the main one. */
internal fun isBackgroundThread(): Boolean = Looper.getMainLooper().thread !== Thread.currentThread()

/** Reports (logs) the message when the current thread is not the expected one. */
internal fun checkThread(isCorrectThread: () -> Boolean, failureMessage: () -> String) {
  if (!isCorrectThread()) {
    Log.w("TaskExecutors", failureMessage())
  }
}
