/*
 * A Flutter host activity. It starts the SDK facade on create, forwards resume and pause to it,
 * and wires one method channel and two event channels to native handlers when the engine is
 * configured. A step-count broadcast receiver is registered for the activity's lifetime and
 * unregistered in onDestroy. Each new intent replaces the stored one, and its remoteMessage extra
 * is pushed to the event sink.
 */
package com.jasonmg.market09

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.event.MainActivityCompanion
import app.notify.LogStreamHandler
import app.notify.StepCountReceiver
import app.notify.StepStreamHandler
import app.tasks.NativeChannelHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/** The app's start: wires the Dart side's channels to the native handlers. */
class MainActivity : FlutterActivity() {
  @JvmField val TAG: String = MainActivity::class.java.simpleName
  @JvmField var onEventSink: EventChannel.EventSink? = null
  @JvmField var onOutLinkSink: EventChannel.EventSink? = null
  lateinit var methodChannel: MethodChannel
  private val stepCountReceiver = StepCountReceiver(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Not exported, so broadcasts from other apps do not reach the step receiver.
    ContextCompat.registerReceiver(this, stepCountReceiver, IntentFilter("ACTION_STEP_COUNT"),
      ContextCompat.RECEIVER_NOT_EXPORTED)
    MainActivityCompanion.start(this)
  }

  override fun onResume() {
    super.onResume()
    MainActivityCompanion.onResume(this)
  }

  override fun onPause() {
    MainActivityCompanion.onPause(this)
    super.onPause()
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    val messenger = flutterEngine.dartExecutor.binaryMessenger
    methodChannel = MethodChannel(messenger, NativeChannelHandler.NATIVE_CHANNEL)
    NativeChannelHandler.onMethodCall(this)
    EventChannel(messenger, EVENT_CHANNEL).setStreamHandler(StepStreamHandler(this))
    EventChannel(messenger, LOG_CHANNEL).setStreamHandler(LogStreamHandler(this))
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent, so later getIntent calls, including handleIntent's fallback, see
    // this one.
    setIntent(intent)
    handleIntent(intent)
  }

  override fun onDestroy() {
    unregisterReceiver(stepCountReceiver)
    super.onDestroy()
  }

  /** Sends the launch intent's push or deep link ("remoteMessage") to the event stream. */
  fun handleIntent(intent: Intent?) {
    // Returns when there is no intent or no remoteMessage extra. A null sink drops the message
    // silently.
    val message = (intent ?: getIntent())?.getStringExtra("remoteMessage") ?: return
    onEventSink?.success(message)
  }

  companion object {
    const val EVENT_CHANNEL = "native/event"
    const val LOG_CHANNEL = "native/log"
  }
}
