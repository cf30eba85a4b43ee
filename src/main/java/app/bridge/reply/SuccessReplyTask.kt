/*
 * Runnable that delivers a success value to a MethodChannel.Result when it is run.
 */
package app.bridge.reply

import io.flutter.plugin.common.MethodChannel

class SuccessReplyTask(
    val result: MethodChannel.Result,
    val value: Any?,
    val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // Mode 0, which ResultReplier uses, swallows an IllegalStateException from the
                    // Result; other modes let it propagate.
                    result.success(value)
                } catch (e: IllegalStateException) {
                    // ignored
                }
            }

            else -> {
                result.success(value)
            }
        }
    }
}
