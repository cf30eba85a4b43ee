/*
 * On listen, stores the sink in onEventSink before calling handleIntent(null), so that call
 * already sees the sink; cancelling does nothing.
 */
package app.notify

import com.jasonmg.market09.MainActivity
import io.flutter.plugin.common.EventChannel

class StepStreamHandler(@JvmField val activity: MainActivity) : EventChannel.StreamHandler {
  override fun onCancel(arguments: Any?) {}

  override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
    activity.onEventSink = eventSink
    activity.handleIntent(null)
  }
}
