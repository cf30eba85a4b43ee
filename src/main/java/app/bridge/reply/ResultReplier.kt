package app.bridge.reply

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.JvmField

/**
 * Wraps a [MethodChannel.Result] so a reply is sent at most once and the
 * underlying channel call is dispatched on the main thread.
 */
class ResultReplier(
    val call: MethodCall,
    val result: MethodChannel.Result,
) {

    companion object {
        /**
         * Shared by all instances, so every reply runs on the main looper whatever thread calls
         * success or error.
         */
        @JvmField
        val handler = Handler(Looper.getMainLooper())
    }

    /**
     * Set before posting, so later success or error calls are ignored even while the first reply
     * is still queued.
     */
    var replied = false

    init {
        // the return value is not used
        handler.hasMessages(0)
    }

    fun success(value: Any?) {
        if (replied) return
        replied = true
        handler.post(SuccessReplyTask(result, value, 0))
    }

    fun error(code: String, message: String?, details: Any?) {
        if (replied) return
        replied = true
        handler.post(
            MultiActionReplyTask(
                mode = 0,
                target = result,
                first = code,
                second = message,
                third = details,
            ),
        )
    }
}
