package app.notify

import V7.ApiClientHolder
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.T1_2
import io.flutter.plugin.common.MethodChannel
import n4.ApiTaskState

class SmsAuthReceiver : BroadcastReceiver {
  @JvmField val mode: Int
  @JvmField var logTag: Any?
  @JvmField var payload: Any?

  // Mode 1: waits for the Google Play services package to change, then closes the waiting dialog.
  constructor(dialogHolder: T1_2) : super() {
    mode = 1
    logTag = null
    payload = dialogHolder
  }

  // Mode 0: receives the SMS retriever result.
  constructor() : super() {
    mode = 0
    logTag = SmsAuthReceiver::class.java.simpleName
    payload = null
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (mode == 1) {
      // Acts only when the changed package is Google Play services, since the data URI's
      // scheme-specific part is the package name. A null intent throws here.
      if ("com.google.android.gms" == intent!!.data?.schemeSpecificPart) {
        val payloadWrapper = payload as T1_2

        // Clear the pending state and notify the manager's handler
        val apiClientHolder = payloadWrapper.c as ApiClientHolder
        val apiTaskState = apiClientHolder.taskState as ApiTaskState
        apiTaskState.pendingState.set(null)
        apiTaskState.manager.handler.sendMessage(apiTaskState.manager.handler.obtainMessage(3))

        // Close Waiting Dialog
        val waitingDialog: AlertDialog = payloadWrapper.b as AlertDialog
        if (waitingDialog.isShowing) {
          waitingDialog.dismiss()
        }

        // Unregister this receiver
        synchronized(this) {
          // In this mode logTag holds the Context to unregister from; nulling it under the lock
          // keeps a repeat delivery from unregistering twice.
          val ctx: Context? = logTag as Context?;
          ctx?.unregisterReceiver(this)
          logTag = null
        }
      }
    }
    else if (mode == 0) {
      // Mode 0 is set only by the no-arg constructor, so logTag here is always the class's simple
      // name.
      val logTagStr = logTag as String
      val payloadWrapper = payload as app.notify.PendingResult?
      if (payloadWrapper != null) {
        val result: MethodChannel.Result? = payloadWrapper.result
        val ctx = payloadWrapper.activity
        val receiver = payloadWrapper.receiver
        if (intent != null) {
          val extras = intent.getExtras()
          if (extras != null) {
            try {
              val smsRetrieverStatus: Status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
              if (smsRetrieverStatus.statusCode == CommonStatusCodes.SUCCESS) {
                /** Get SMS message content  */
                var sms: String = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String

                var code = ""
                val list = sms.split("[")
                // The code is the first six characters after the second "[", e.g. "x[y[123456 is
                // your code" gives "123456". Fewer than two brackets, or fewer than six characters
                // after the second, leaves it empty.
                if (list.size > 2 && list[2].length >= 6) {
                  code = list[2].substring(0,6)
                }

                // payload is cleared before unregistering, so any later delivery finds it null and
                // does nothing.
                receiver.payload = null
                ctx.unregisterReceiver(receiver)
                result?.success(code)
              }
              else {
                Log.e(logTagStr, "SMS auth errorCode : ${smsRetrieverStatus.statusCode}")
                receiver.payload = null
                ctx.unregisterReceiver(receiver)
                result?.success("")
              }
            }
            catch (e: Exception) {
              // Any failure here, such as a missing or mistyped extra, still completes the method
              // call with an empty code.
              Log.e(logTagStr, "SMS auth exception : ${e.message}")
              receiver.payload = null
              ctx.unregisterReceiver(receiver)
              result?.success("")
            }
          }
        }
      }
    }
  }
}
