/*
 * Packs one deferred action into a Runnable: mode picks which branch of run() executes, and the
 * four untyped slots target, first, second and third carry that branch's arguments. The slots are
 * cast back to concrete types only when run() executes. Secondary constructors fix the mode for
 * branches 1, 3 and 4. Other modes are built through the primary constructor, as ResultReplier
 * does with mode 0 to send an error reply.
 */
package app.bridge.reply

import android.util.Log
import androidx.work.impl.WorkDatabase
import io.selvedex.sdk.domain.function.Completion
import io.selvedex.sdk.domain.model.ActionHistoryIdType
import io.selvedex.sdk.k.UserApiClient
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.dynamiclinks.FlutterFirebaseDynamicLinksPlugin
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import records.EventRecord
import callbacks.Callback
import managers.Manager
import managers.Payload
import results.ResultCallback
import encoding.Encoder
import events.Envelope
import events.Event
import dispatching.Dispatch
import dispatching.Dispatcher
import scheduling.Scheduler
import options.Options
import completion.Reply
import config.Config
import listeners.Listener
import listeners.Registry
import updates.Update
import holders.Holder
import closing.Closer
import sessions.RolloutStore
import sessions.Session

/**
 * Slots are typed Any? so one class serves every mode; a value whose type does not match what its
 * mode's branch casts to fails with ClassCastException only when run() is called, not at
 * construction.
 */
class MultiActionReplyTask(
    val mode: Int,
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {

    /**
     * Mode 1: the argument order differs from the slot order, so the Manager lands in third and
     * the Payload in first, matching the casts in branch 1.
     */
    constructor(
        target: EventRecord,
        third: Manager,
        first: Payload,
        second: Callback,
    ) : this(1, target, first, second, third)

    /**
     * Mode 3: the String goes to first and the Completion to second; branch 3 passes them on in
     * the order client, completion, id type, string.
     */
    constructor(
        target: UserApiClient,
        second: Completion<*>,
        third: ActionHistoryIdType,
        first: String,
    ) : this(3, target, first, second, third)

    constructor(
        target: FlutterFirebaseCorePlugin,
        second: GeneratedAndroidFirebaseCore.PigeonFirebaseOptions,
        first: String,
        third: Reply,
    ) : this(4, target, first, second, third)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any mode outside 0 to 7, for example 8, falls to the else branch, so a mistyped mode
        // runs the session write rather than failing.
        when (mode) {
            // Mode 0 sends an error reply on a MethodChannel.Result; the message may be null, and
            // details is passed on without a cast.
            0 -> {
                (target as MethodChannel.Result).error(
                    first as String,
                    second as String?,
                    third,
                )
            }

            1 -> {
                // Only the record's id is handed on, not the record itself.
                val recordId = (target as EventRecord).id
                (third as Manager).handle(
                    recordId,
                    first as Payload,
                    second as Callback,
                )
            }

            // Mode 2 looks up the envelope's backend, encodes the event with it and schedules a
            // Dispatch; the callback gets null on success or the exception on failure.
            2 -> {
                val dispatcher = target as Dispatcher
                val envelope = first as Envelope
                val backendId = envelope.backendName
                val callback = second as ResultCallback
                val event = third as Event
                val log = Dispatcher.logger
                try {
                    val backend = dispatcher.backends.get(backendId)
                    // An unknown backend name is reported through the callback as
                    // IllegalArgumentException instead of being thrown.
                    if (backend == null) {
                        val message = "Transport backend '$backendId' is not registered"
                        log.warning(message)
                        callback.onComplete(IllegalArgumentException(message))
                    } else {
                        val encoded = (backend as Encoder).encode(event)
                        (dispatcher.workScheduler as Scheduler).schedule(
                            Dispatch(dispatcher, envelope, encoded, 0),
                        )
                        // Success is reported as soon as schedule returns, not after the Dispatch
                        // itself has run.
                        callback.onComplete(null)
                    }
                } catch (t: Exception) {
                    // Exceptions from the lookup, the encoding or the scheduling are logged and
                    // passed to the same callback, so none escapes run().
                    log.warning("Error scheduling event ${t.message}")
                    callback.onComplete(t)
                }
            }

            3 -> {
                UserApiClient.deleteActionHistory(
                    target as UserApiClient,
                    second as Completion<*>,
                    third as ActionHistoryIdType,
                    first as String,
                )
            }

            // Modes 4 and 7 only reorder the slots into the static call's argument order.
            4 -> {
                FlutterFirebaseCorePlugin.b(
                    target as FlutterFirebaseCorePlugin,
                    second as GeneratedAndroidFirebaseCore.PigeonFirebaseOptions,
                    first as String,
                    third as Reply,
                )
            }

            // Mode 5 cancels the update's id on every listener in the list before passing the same
            // list to Registry.schedule.
            5 -> {
                val schedulers = target as List<Listener>
                schedulers.forEach {
                    it.cancel((first as Update).id)
                }
                Registry.schedule(second as Config, third as WorkDatabase, schedulers)
            }

            // Mode 6 works like mode 0, but it takes the Result from a Holder.
            6 -> {
                (target as Holder).result.error(
                    first as String,
                    second as String?,
                    third,
                )
            }

            7 -> {
                FlutterFirebaseDynamicLinksPlugin.a(
                    target as FlutterFirebaseDynamicLinksPlugin,
                    first as String,
                    second as Options,
                    third as Reply,
                )
            }

            else -> {
                // The default branch stores session data keyed by deviceToken: the value reference
                // if it is set, the map if it is non-empty, and the rollouts list as a
                // rollouts-state file.
                val session = target as Session
                val deviceToken = first as String
                val iids = second as Map<String, String>
                val rollouts = third as List<*>
                session.valueReference.reference?.let {
                    session.store.writeValue(deviceToken, session.valueReference.reference as String)
                }
                // An empty map skips the write call entirely.
                if (iids.isNotEmpty()) {
                    session.store.writeMap(deviceToken, iids, false)
                }
                if (rollouts.isNotEmpty()) {
                    val rolloutsStateFile = session.store.fileStore.getFile(deviceToken, "rollouts-state")
                    if (rollouts.isEmpty()) {
                        RolloutStore.deleteFile(rolloutsStateFile)
                    } else {
                        // Declared outside try so finally can reach it; it is still null if
                        // serialize throws before the writer is opened, and closeQuietly receives
                        // it as is.
                        var rolloutsStateWriter: BufferedWriter? = null
                        try {
                            val rolloutsStateEncoded = RolloutStore.serialize(rollouts)
                            rolloutsStateWriter = BufferedWriter(
                                OutputStreamWriter(FileOutputStream(rolloutsStateFile), RolloutStore.charset)
                            )
                            rolloutsStateWriter.write(rolloutsStateEncoded)
                            rolloutsStateWriter.flush()
                        } catch (ex: Exception) {
                            Log.w(
                                "FirebaseCrashlytics",
                                "Error serializing rollouts state.",
                                ex
                            )
                            // The file is deleted after logging, whether serializing or writing
                            // failed.
                            RolloutStore.deleteFile(rolloutsStateFile)
                        } finally {
                            Closer.closeQuietly(rolloutsStateWriter, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
        }
    }
}
