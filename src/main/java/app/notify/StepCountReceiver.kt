/*
 * Forwards a step-count broadcast to Flutter. It reads the stepCnt extra, which defaults to 0, and
 * logs it. It then sends a log map and a stepCnt map through onOutLinkSink, and sends nothing
 * while that sink is null.
 */
package app.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.jasonmg.market09.MainActivity

class StepCountReceiver(@JvmField val activity: MainActivity) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val stepCnt : Int = intent.getIntExtra("stepCnt", 0)

    Log.i(activity.TAG, "stepCnt : $stepCnt")
    if (activity.onOutLinkSink != null) {
      activity.onOutLinkSink?.success(mapOf("log" to "stepCnt : $stepCnt"))
    }
    activity.onOutLinkSink?.success(mapOf("stepCnt" to stepCnt))
  }
}
