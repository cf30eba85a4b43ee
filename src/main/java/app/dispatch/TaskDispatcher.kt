/*
 * Runs one of 29 small jobs on a single target object, chosen by the integer kind passed in with
 * it, so many different callbacks can share one Runnable type. run() switches on kind and casts
 * target to the type that branch expects, so a kind paired with the wrong target fails with a
 * ClassCastException. Kinds 0 to 28 each have their own branch, and any other value takes the last
 * branch. Some branches are long enough to live in their own private methods. Branch 26 registers
 * another instance with kind 27, so one job can schedule the cancellation of another.
 */
package app.dispatch

import B7.CoroutineJob
import B7.Dispatcher
import B7.JobHandle
import D.ActivityRecreator
import D.LifecycleCallbacks
import F0.CountedLatch
import F0.IndexedCallback
import F2.PrefsBuffer
import J4.MapFlusher
import J4.StartupHolder
import K.TraceIds
import androidx.core.provider.FontsContractCompat.FontInfo as FontResult
import L3.ReplyLog
import N4.InlineExecutor
import S0.RefCounter
import T4.DispatchTask
import V6.ResultReply
import X5.PendingIntentRequest
import Y3.TaskPoster
import Z3.TaskExecutor
import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.os.HandlerThread
import android.os.Trace
import android.util.Log
import androidx.lifecycle.L_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.multiprocess.RemoteCoroutineWorker
import b0.EmojiLoader
import e.DeferredRunnable
import e.Flusher
import io.flutter.plugin.platform.PlatformViewsController
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import k2.DelegateFactory
import k2.FailureResult
import k2.RetryResult
import k2.WorkData
import k2.WorkLogger
import l2.WorkManagerCore
import m3.CacheFuture
import o5.IndexedTask
import p2.ConstraintChecker
import p2.ConstraintListening
import p7.StartupHost
import q.Holder
import t2.MetadataRepo
import v2.CancelledState
import w5.MapSnapshot
import w5.ReferenceFlusher
import x2.TrackingLog
import x4.MetadataReader
import y0.Scheduler
import y0.SchedulerState

// Runs one of several small tasks on [target], picked by [kind].
class TaskDispatcher(val target: Any, val kind: Int) : Runnable {

    /**
     * Joins every queued string into one value and stores it under the buffer's key. Each entry is
     * followed by the separator, so a queue of "a","b" with "," gives "a,b," and an empty queue
     * stores an empty string.
     */
    private fun commitPrefs() {
        val buffer = target as PrefsBuffer
        // The queue lock is held for the whole read and write, so entries can't be added or
        // removed while the string is being built.
        synchronized(buffer.queue as ArrayDeque<*>) {
            val editor = (buffer.prefs as SharedPreferences).edit()
            val key = buffer.key as String
            val builder = StringBuilder()
            @Suppress("UNCHECKED_CAST")
            for (s in buffer.queue as ArrayDeque<String>) {
                builder.append(s)
                builder.append(buffer.separator as String)
            }
            // commit() writes synchronously and blocks until the value is stored, still inside the
            // queue lock.
            editor.putString(key, builder.toString()).commit()
        }
    }

    /**
     * Fetches a font, builds a typeface and a MetadataRepo from it, and reports the outcome to the
     * loader's callback. Every failure, including a result code other than OK, ends up in the
     * outer catch and is reported through onFailed.
     */
    private fun loadEmojiTypeface() {
        val loader = target as EmojiLoader
        // If no callback is set there is no one to report to, so the fetch is skipped entirely.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val result: FontResult = loader.fetchFont()
            val code = result.resultCode
            if (code == androidx.core.provider.FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                synchronized(loader.lock) {}
            }
            if (code != androidx.core.provider.FontsContractCompat.Columns.RESULT_CODE_OK) {
                throw RuntimeException("fetchFonts result is not OK. ($code)")
            }
            // Trace sections are nested: the outer one covers building the typeface and the inner
            // one covers creating the repo. Each catch ends the section it opened before
            // rethrowing, so begin and end calls stay balanced on every path.
            val repo: MetadataRepo = try {
                val traceId = TraceIds.id
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = androidx.core.graphics.TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(result), 0)
                val buffer = androidx.core.graphics.TypefaceCompatUtil.mmap(loader.context, null, result.uri)
                // mmap and createFromFontInfo can both return null. Either null is treated as a
                // failure and goes to the outer catch.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                val created = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    MetadataRepo(typeface, MetadataReader.read(buffer))
                } catch (e: Throwable) {
                    val innerTraceId = TraceIds.id
                    Trace.endSection()
                    throw e
                }
                Trace.endSection()
                created
            } catch (e: Throwable) {
                val traceId = TraceIds.id
                Trace.endSection()
                throw e
            }
            Trace.endSection()
            // The callback is read again under the lock because it may have been cleared while the
            // font was loading. A null callback at this point means the result is silently
            // dropped.
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.onLoaded(repo)
                }
            }
            // cleanup() runs after both success and failure, so the loader is released whichever
            // way the fetch ends.
            loader.cleanup()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.onFailed(e)
                }
            }
            loader.cleanup()
        }
    }

    /**
     * Writes the marked string to the store only if it changed since the last flush. The mark is
     * read and cleared under the lock, and the write happens afterwards outside it, so the lock is
     * not held during store I/O.
     */
    private fun flushMarkedReference() {
        val flusher = target as ReferenceFlusher
        var changed = false
        var reference: String? = null
        synchronized(flusher.markedValue) {
            if (flusher.markedValue.isMarked) {
                reference = flusher.markedValue.reference
                // Keeps the same reference but clears the mark, so running this again with no new
                // change writes nothing.
                flusher.markedValue.set(reference, false)
                changed = true
            }
        }
        if (changed) {
            flusher.store.writeString(flusher.sessionId, reference)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun flushMapEntries() {
        val flusher = target as MapFlusher
        (flusher.pendingTask as AtomicReference<Any?>).set(null)
        var map: Map<Any?, Any?>? = null
        synchronized(flusher) {
            val entries = flusher.entries as AtomicMarkableReference<MapSnapshot>
            if (entries.isMarked) {
                // toMap() is called inside the lock, so the later write uses a copy taken while no
                // one else holds the flusher lock.
                map = (entries.reference as MapSnapshot).toMap()
                entries.set(entries.reference as MapSnapshot, false)
            }
        }
        if (map != null) {
            val owner = flusher.owner as ReferenceFlusher
            // The write goes through the owner's store and session id, and passes the flusher's
            // internal flag along with the map.
            owner.store.writeMap(owner.sessionId, map, flusher.internal)
        }
    }

    override fun run() {
        when (kind) {
            0 -> (target as B0.TaskRunner).runPending()
            1 -> {
                val activity = target as Activity
                // A finishing activity is left alone. Recreating it would bring back a screen that
                // is already going away.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        val activityClass = ActivityRecreator.activityClass
                        activity.recreate()
                    } else {
                        val activityClass = ActivityRecreator.activityClass
                        val needsInvokeMethod = if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) 1 else 0
                        val method = ActivityRecreator.invokeMethod
                        // The block labelled attempt tries the reflective path. Any early
                        // return@attempt, or any exception, falls through to the plain recreate()
                        // below it.
                        run attempt@{
                            // Reflection is only tried when its needed fields are present. On O
                            // and O_MR1 the reflected method must also be present.
                            if ((needsInvokeMethod == 0 || method != null) &&
                                (ActivityRecreator.recordsField != null || ActivityRecreator.tokensField != null)
                            ) {
                                try {
                                    // A null token or a null thread read from the activity gives
                                    // up on the reflective path.
                                    val token = ActivityRecreator.activityTokenField.get(activity) ?: return@attempt
                                    val thread = ActivityRecreator.activityThreadField.get(activity) ?: return@attempt
                                    val application = activity.application
                                    val callbacks = LifecycleCallbacks(activity)
                                    // The lifecycle callbacks are registered before the relaunch.
                                    // The finally block then posts a second task with the
                                    // application and callbacks, so that task is posted whether
                                    // the relaunch call succeeds or throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    val handler = ActivityRecreator.mainHandler
                                    handler.post(DispatchTask(3, callbacks, token))
                                    val needsRelaunch = if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) 1 else 0
                                    try {
                                        if (needsRelaunch != 0) {
                                            // On O and O_MR1 the reflected method is invoked on
                                            // the thread with the token and fixed arguments. On
                                            // other versions below P, recreate() is called
                                            // directly.
                                            method!!.invoke(thread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(DispatchTask(4, application, callbacks))
                                    }
                                    // Returns from run() so the fallback recreate() below is not
                                    // also called.
                                    return
                                } catch (e: Throwable) {
                                    // falls back to a plain recreate below
                                }
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            2 -> {
                val future = target as CacheFuture
                if (!future.isCancelled) {
                    try {
                        // get() blocks the running thread until the future completes. Any
                        // Exception is logged and not rethrown.
                        future.get()
                    } catch (e: Exception) {
                        ReplyLog.log(e)
                    }
                }
            }
            3 -> (target as () -> Unit).invoke()
            4 -> {
                val latch = target as CountedLatch
                synchronized(latch.lock) {
                    // The count is decremented only while the latch is open. From 1 it reaches 0
                    // and releases the latch. From 0 it goes to -1 and fails the latch with an
                    // IllegalStateException.
                    if (!latch.closed && --latch.count <= 0) {
                        if (latch.count < 0) {
                            latch.fail(IllegalStateException())
                        } else {
                            latch.release()
                        }
                    }
                }
            }
            5 -> {
                target as Holder<*>
            }
            6 -> (target as HandlerThread).quit()
            7 -> (target as K0.Worker).drain()
            8 -> {
                val counter = target as RefCounter
                // The count is changed here without a lock, so callers must serialise these runs.
                // From 1 the count reaches 0 and calls release. From 0 it goes to -1 and throws,
                // with "-1" as the message.
                val newCount = counter.count - 1
                counter.count = newCount
                if (newCount <= 0) {
                    if (newCount < 0) {
                        throw IllegalStateException(counter.count.toString())
                    }
                    counter.releaser.release()
                }
            }
            9 -> {
                val reply = target as ResultReply
                val map = reply.source.toMap()
                // The source is converted to a map first, and that map is passed to success.
                reply.result.success(map)
            }
            10 -> commitPrefs()
            11 -> {
                val request = target as PendingIntentRequest
                // Logs a warning that includes the intent action, then completes the request with
                // null so anything waiting on it can go on.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.action + " finishing.")
                request.completion.complete(null)
            }
            12 -> {
                val poster = target as TaskPoster
                // Wraps the poster in an IndexedCallback with index 14 and runs that callback on
                // the poster's executor, not on the current thread.
                val callback = IndexedCallback(poster, 14)
                (poster.executor as TaskExecutor).execute(callback)
            }
            13 -> {
                (target as io.selvedex.sdk.push.PushController).sendQueuedEvents()
            }
            14 -> (target as io.selvedex.sdk.o.SessionTimer).tick()
            15 -> {
                val process = target as L_2
                // Sends ON_PAUSE only when b is zero, and marks that by setting c. ON_STOP then
                // needs a to be zero as well as c set, and after sending it d is set.
                if (process.b == 0) {
                    process.c = true
                    process.f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                }
                if (process.a == 0 && process.c) {
                    process.f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                    process.d = true
                }
            }
            16 -> loadEmojiTypeface()
            17 -> {
                io.selvedex.sdk.k.UserApiClient.requestGdprErasure(target as io.selvedex.sdk.k.UserApiClient)
            }
            18 -> {
                // The pending task is cleared only after it finishes. If run() throws, it stays
                // set and will run again the next time.
                val deferred = target as DeferredRunnable
                val pendingTask = deferred.pending
                if (pendingTask != null) {
                    pendingTask.run()
                    deferred.pending = null
                }
            }
            19 -> Flusher.flush(target as Flusher)
            20 -> {
                PlatformViewsController.c(target as PlatformViewsController)
            }
            21 -> {
                val worker = target as CoroutineWorker
                // The job in e is cancelled only when f already holds a CancelledState.
                if (worker.f.value is CancelledState) {
                    worker.e.cancel(null)
                }
            }
            22 -> {
                val holder = target as StartupHolder
                (holder.host as StartupHost).flutterJni.prefetchDefaultFontManager()
            }
            23 -> flushMarkedReference()
            24 -> flushMapEntries()
            25 -> {
                val notifier = target as x0.Notifier
                // Builds the notification, posts it with id 1028 and a no-op listener, and then
                // closes the sink.
                val notification = notifier.buildNotification()
                notifier.postNotification(notification, 1028, x0.NoOpListener(0))
                notifier.sink.close()
            }
            26 -> {
                val trackingWorker = target as ConstraintTrackingWorker
                // Nothing is done once h holds a CancelledState. Every other path stores exactly
                // one failure or retry result in h, or starts the delegate.
                if (trackingWorker.h.value !is CancelledState) {
                    val argument = trackingWorker.b.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val className = argument as? String
                    val logger = WorkLogger.get()
                    // A class name that is missing, not a String, or empty is logged as an error
                    // and the work fails with empty data.
                    if (className != null && className.length != 0) {
                        val params = trackingWorker.b
                        val context = trackingWorker.a
                        val scheduler = trackingWorker.e
                        // The created delegate is stored in i before it is checked, so i stays
                        // null when the factory returns null.
                        val delegate = DelegateFactory.create(context, className, scheduler)
                        trackingWorker.i = delegate
                        if (delegate == null) {
                            logger.debug(TrackingLog.TAG, "No worker to delegate to.")
                            trackingWorker.h.set(FailureResult(WorkData.EMPTY))
                        } else {
                            val core = WorkManagerCore.from(trackingWorker.a)
                            val specDao = core.database.specDao()
                            val workSpecId = params.a.toString()
                            // A work spec that can't be found by this id fails the work with empty
                            // data.
                            val spec = specDao.find(workSpecId)
                            if (spec == null) {
                                trackingWorker.h.set(FailureResult(WorkData.EMPTY))
                            } else {
                                val checker = ConstraintChecker(core.trackers)
                                val dispatcher: Dispatcher = core.taskExecutor.dispatcher
                                val callback = ConstraintListening.listen(checker, spec, dispatcher, trackingWorker)
                                // When h gets a result, a kind-27 dispatcher cancels the job
                                // returned by listen. It runs inline on the thread that completes
                                // h.
                                trackingWorker.h.addListener(TaskDispatcher(callback, 27), InlineExecutor(4))
                                if (checker.allMet(spec)) {
                                    logger.debug(TrackingLog.TAG, "Constraints met for delegate " + className)
                                    try {
                                        // The listener on the delegate's future runs on the
                                        // executor taken from the worker's parameters, using
                                        // IndexedTask index 15.
                                        val future = trackingWorker.i!!.startWork()
                                        future.addListener(IndexedTask(15, trackingWorker, future), trackingWorker.b.f)
                                    } catch (t: Throwable) {
                                        val tag = TrackingLog.TAG
                                        val message = "Delegated worker " + className + " threw exception in startWork."
                                        if (logger.level <= Log.DEBUG) {
                                            Log.d(tag, message, t)
                                        }
                                        // When startWork throws, the outcome depends on g, read
                                        // under the lock on f. If g is true the work asks for a
                                        // retry, otherwise it fails with empty data.
                                        synchronized(trackingWorker.f) {
                                            if (trackingWorker.g) {
                                                logger.debug(tag, "Constraints were unmet, Retrying.")
                                                trackingWorker.h.set(RetryResult())
                                            } else {
                                                trackingWorker.h.set(FailureResult(WorkData.EMPTY))
                                            }
                                        }
                                    }
                                } else {
                                    logger.debug(TrackingLog.TAG, "Constraints not met for delegate " + className + ". Requesting retry.")
                                    // Constraints that aren't met give a retry result, not a
                                    // failure.
                                    trackingWorker.h.set(RetryResult())
                                }
                            }
                        }
                    } else {
                        logger.error(TrackingLog.TAG, "No worker to delegate to.")
                        trackingWorker.h.set(FailureResult(WorkData.EMPTY))
                    }
                }
            }
            27 -> {
                val job: JobHandle = target as CoroutineJob
                // Runs as the listener registered in branch 26. It cancels the job that branch
                // created.
                job.cancel(null)
            }
            28 -> {
                val mainScheduler = target as Scheduler
                // Only acts when lastRun is at least 300000. It then sets pending on the scheduler
                // state and resets lastRun to 0, so the next run starts counting from 0.
                if (mainScheduler.lastRun >= 300000L) {
                    (mainScheduler.state.ref as SchedulerState).pending = true
                    mainScheduler.lastRun = 0L
                }
            }
            else -> {
                // Any kind not matched above, including negative values, lands here. It cancels i
                // only when j holds a CancelledState.
                val worker = target as RemoteCoroutineWorker
                if (worker.j.value is CancelledState) {
                    worker.i.cancel(null)
                }
            }
        }
    }
}
