/*
 * Packs the arguments of one deferred job into five untyped fields and, when run, casts them back
 * according to mode. Mode 0 fetches one contact data kind into a shared map and counts down a
 * latch. Mode 1 forwards to an action history fetch. Mode 2 updates or re-enqueues named periodic
 * work and reports the outcome through an operation object. Any other mode releases an AudioTrack.
 * Callers must pass objects whose types match the chosen mode, or the casts throw
 * ClassCastException when the task runs.
 */
package contacts

import android.media.AudioTrack
import android.os.Handler

import io.selvedex.sdk.domain.function.Completion
import io.selvedex.sdk.domain.model.ActionHistoryIdType

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

import k2.I_2
import k2.M_2
import k2.z_2

import l2.C_2
import l2.H_2

import y0.G_2

// Runs one of several unrelated deferred tasks, selected by [mode].
class BackgroundTask : Runnable {

    /**
     * Values 0, 1 and 2 pick their own branches; every other value, negative ones included, falls
     * through to the audio release branch.
     */
    val mode: Int
    /**
     * The five fields below have no fixed meaning; each branch of run reads them as different
     * types.
     */
    val owner: Any?
    val subject: Any?
    val context: Any?
    val callback: Any?
    val resource: Any?

    constructor(
        owner: Any?, subject: Any?, context: Any?, callback: Any?, resource: Any?, mode: Int
    ) {
        this.mode = mode
        this.owner = owner
        this.subject = subject
        this.context = context
        this.callback = callback
        this.resource = resource
    }

    /**
     * The casts are unchecked because the generic types of the set, map and list cannot be
     * verified at run time, so a wrong element type surfaces only later.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mode) {
            0 -> {
                val owner = owner as ContactsFetcher
                val part = subject as ContactDataKind
                val fields = context as Set<ContactField>
                val partialContacts = callback as ConcurrentHashMap<ContactDataKind, Any>
                val fetchCompletionLatch = resource as CountDownLatch
                try {
                    // Each task writes only its own part key, so parallel tasks for different
                    // kinds do not overwrite one another in the shared map.
                    partialContacts[part] = owner.fetchPart(part, fields, null)
                } finally {
                    // Counting down in finally wakes the waiting thread even when fetchPart
                    // throws; that part is then simply absent from the map.
                    fetchCompletionLatch.countDown()
                }
            }

            // callback and resource may be null here and are passed on unchanged.
            1 -> io.selvedex.sdk.k.UserApiClient.fetchActionHistory(
                owner as io.selvedex.sdk.k.UserApiClient,
                subject as ActionHistoryIdType,
                context as List<*>,
                callback as String?,
                resource as Completion<*>?
            )

            2 -> {
                // Updates the single existing periodic work of this name in place,
                // or enqueues it anew when there is none or it was cancelled.
                val scope = owner as C_2
                val name = subject as String
                val operation = context as t2.c_2
                val enqueueNew = callback as H_2
                val workRequest = resource as M_2
                val store = scope.c.u()
                val existingWorkSpecIds = store.l(name)
                // With two or more ids under the name, nothing is changed and the failure is
                // handed to operation instead of being thrown.
                if (existingWorkSpecIds.size > 1) {
                    operation.k(
                        z_2(
                            UnsupportedOperationException(
                                "Can't apply UPDATE policy to the chains of work."
                            )
                        )
                    )
                } else {
                    val existingWorkSpecId = existingWorkSpecIds.firstOrNull() as t2.p_2?
                    if (existingWorkSpecId == null) {
                        // No match under the name is treated like a fresh start.
                        enqueueNew.invoke()
                    } else {
                        val workSpecId = existingWorkSpecId.a
                        val workSpec = store.k(workSpecId)
                        // An id listed under the name but missing on lookup is reported as an
                        // IllegalStateException rather than enqueued again.
                        if (workSpec == null) {
                            val throwable: Throwable =
                                IllegalStateException(
                                    "WorkSpec with $workSpecId, " +
                                            "that matches a name \"$name\", wasn't found"
                                )
                            operation.k(z_2(throwable))
                        } else if (!workSpec.d()) {
                            val throwable: Throwable =
                                UnsupportedOperationException(
                                    "Can't update OneTimeWorker to Periodic " +
                                            "Worker. Update operation must preserve worker's type."
                                )
                            operation.k(z_2(throwable))
                        } else if (existingWorkSpecId.b === I_2.CANCELLED) {
                            store.a(workSpecId)
                            enqueueNew.invoke()
                        } else {
                            val newWorkSpec = t2.r_2.b(
                                workRequest.b, existingWorkSpecId.a,
                                null, null, null, 0, 0L, 0, 0, 0L, 0, 8388606
                            )
                            // Any throwable from the update call is caught and passed to
                            // operation, so SUCCESS is reported only after the call returns
                            // normally.
                            try {
                                a.a_2.x(
                                    scope.f,
                                    scope.c,
                                    scope.b,
                                    scope.e,
                                    newWorkSpec,
                                    workRequest.c
                                )
                                operation.k(k2.C_2.SUCCESS)
                            } catch (e: Throwable) {
                                operation.k(z_2(e))
                            }
                        }
                    }
                }
            }

            else -> {
                // Releases the track, then notifies the listener and the shared release executor.
                val track = owner as AudioTrack
                val listener = subject as h8.c_2?
                val handler = context as Handler
                val config = callback as l2.b_2
                val releaseCondition = resource as j5.b_2
                try {
                    // If flush or release throws, the finally block still notifies and counts the
                    // release before the exception propagates.
                    track.flush()
                    track.release()
                } finally {
                    // The post is skipped when there is no listener or the handler's thread has
                    // died, but the steps after it run either way.
                    if (listener != null && handler.looper.thread.isAlive) {
                        handler.post(o5.f_2(17, listener, config))
                    }
                    releaseCondition.b()
                    // The decrement and the zero check share one lock, so only the last finishing
                    // task shuts down and clears G_2.n0.
                    synchronized(G_2.m0) {
                        G_2.o0--
                        if (G_2.o0 == 0) {
                            G_2.n0.shutdown()
                            G_2.n0 = null
                        }
                    }
                }
            }
        }
    }
}
