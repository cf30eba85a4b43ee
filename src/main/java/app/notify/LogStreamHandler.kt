/*
 * Stores the subscriber's event sink in the activity's onOutLinkSink when a listener subscribes;
 * cancelling leaves it set.
 */
package app.notify

import com.jasonmg.market09.MainActivity
import io.flutter.plugin.common.EventChannel

class LogStreamHandler(@JvmField val activity: MainActivity) : EventChannel.StreamHandler {
  override fun onCancel(arguments: Any?) {}

  override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
    activity.onOutLinkSink = eventSink
  }
}
