/*
 * Runnable that answers a MethodChannel.Result with notImplemented when run; both branches do the
 * same, so mode changes nothing.
 */
package app.bridge.reply

import io.flutter.plugin.common.MethodChannel

class NotImplementedReplyTask(
    val mode: Int,
    val result: MethodChannel.Result,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                result.notImplemented()
            }

            else -> {
                result.notImplemented()
            }
        }
    }
}
