/*
 * Installs a handler on the activity's Flutter method channel that routes each call by method name
 * to a native helper. The helpers fetch the FCM token and a device-derived UUID, wait for an SMS
 * code, toggle the step service, pin launcher shortcuts, create the notification channel, read and
 * write preferences, clear the icon badge, or close the app. Step settings and generic preferences
 * share one SharedPreferences file named by NATIVE_CHANNEL. onMethodCall must run once before any
 * call arrives.
 */
package app.tasks

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.notify.BadgeCounter
import app.notify.PendingResult
import app.notify.SmsAuthReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.messaging.FirebaseMessaging
import com.jasonmg.market09.MainActivity
import com.jasonmg.market09.StepService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import me.leolin.shortcutbadger.ShortcutBadger

object NativeChannelHandler {
  /**
   * Also used as the SharedPreferences file name for step settings and generic preferences.
   */
  const val NATIVE_CHANNEL = "native"
  const val NOTIFICATION_CHANNEL_NAME = "기본 알림"
  const val NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH
  const val NOTIFICATION_CHANNEL_DESCRIPTION = "앱의 기본 알림 채널"

  /**
   * Installing the handler replaces any handler already set on this channel.
   */
  fun onMethodCall(activity: MainActivity) {
    activity.methodChannel.setMethodCallHandler { call, result ->
      activity.logMessage("call host method: ${call.method}")
      when (call.method) {
        "getFcmToken" -> getFcmToken(activity, result)
        "getUUID" -> getUuid(activity, result)
        "getSmsAuthCode" -> getSmsAuthCode(activity, result)
        "setStepEnable" -> setStepEnable(activity, call, result)
        "setShortcut" -> setShortcut(activity, call, result)
        "createNotificationChannel" -> createNotificationChannel(activity)
        "setPreferences" -> setPreferences(activity, call, result)
        "getPreferences" -> getPreferences(activity, call, result)
        "clearLauncherIconBadge" -> clearLauncherIconBadge(activity, result)
        "exit" -> exit(activity)
        else -> result?.notImplemented()
      }
    }
  }

  // Writes to the log and forwards the message to the Flutter event sink.
  private fun MainActivity.logMessage(message: String) {
    Log.i(TAG, message)
    // With no sink attached, the message goes to logcat only.
    onOutLinkSink?.success(mapOf("log" to message))
  }

  /**
   * True starts StepService and false stops it.
   */
  fun MainActivity.startStepService(isCheck: Boolean) {
    if(isCheck) {
      // From Android O, a service started this way must call startForeground soon after starting.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(Intent(this, StepService::class.java))
      } else {
        startService(Intent(this, StepService::class.java))
      }
    }
    else {
      stopService(Intent(this, StepService::class.java))
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private fun createDefaultChannel(): NotificationChannel {
    // The channel id "default" is fixed, so calling this again updates the same channel rather
    // than adding one.
    return NotificationChannel("default",
      NOTIFICATION_CHANNEL_NAME, NOTIFICATION_CHANNEL_IMPORTANCE)
      .apply {
        description =NOTIFICATION_CHANNEL_DESCRIPTION
        enableVibration(true)
        // The first value is the delay before vibrating and the second is the vibration length,
        // both in milliseconds.
        vibrationPattern = longArrayOf(1000,1000)
      }
  }

  // Stores the badge count and applies it to the launcher icon.
  private fun Context.showBadge(badgeCount: Int) {
    val badgeCounter = BadgeCounter(this)
    val preferences = badgeCounter.preferences
    // When BadgeCounter has no preferences, the count is neither stored nor applied to the icon.
    if (preferences != null) {
      val editor = preferences.edit()
      editor.putInt(badgeCounter.badgeKey, badgeCount)
      ShortcutBadger.applyCount(this, badgeCount)
      editor.apply()
    }
  }

  private fun setShortcut(
    activity: MainActivity,
    call: MethodCall,
    result: MethodChannel.Result? = null,
   ) {
    // Both arguments are required, and a missing one throws on the non-null assertion.
    val asset = call.argument<String>("asset")!!
    val appName = call.argument<String>("app_name")!!
    val intentString = call.argument<String>("intentExtra")

    val shortcutIntent =
      Intent(Intent.ACTION_VIEW).setData(Uri.parse(intentString)).setPackage(activity.packageName)
    // The asset name doubles as the shortcut id, so pinning the same asset again targets the same
    // shortcut.
    val shortcutId = asset
    // Matching ignores case, so "AUCTION" selects ic_shortcut_auction, and any other asset falls
    // back to ic_launcher.
    val shortcutIcon = if (asset.equals("auction", ignoreCase = true)) {
      IconCompat.createWithResource(activity, activity.resources.getIdentifier("ic_shortcut_auction", "mipmap", activity.packageName))
    } else if (asset.equals("timesale", ignoreCase = true)) {
      IconCompat.createWithResource(activity, activity.resources.getIdentifier("ic_shortcut_timesale", "mipmap", activity.packageName))
    } else {
      IconCompat.createWithResource(activity, activity.resources.getIdentifier("ic_launcher", "mipmap", activity.packageName))
    }

    if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
      val shortcutInfo = ShortcutInfoCompat.Builder(activity, shortcutId)
        .setShortLabel(appName)
        .setIntents(
          arrayOf(shortcutIntent)
        ).setLongLabel(appName)
        .setDisabledMessage("${appName}의 바로가기 사용이 중지 되었습니다.")
        .setIcon(shortcutIcon)
        .build()
      // An existing shortcut with this id is refreshed before the pin request.
      ShortcutManagerCompat.updateShortcuts(activity, listOf(shortcutInfo))
      ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, null)
    } else {
      Toast.makeText(activity, "지원하지 않는 기기입니다.", Toast.LENGTH_SHORT).show()
    }
    // Replies "success" on both branches, whether or not the pin went ahead.
    result?.success("success")
  }

  private fun getFcmToken(
    activity: MainActivity,
    result: MethodChannel.Result? = null,
  ) {
    // A failed token fetch replies with an error.
    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
      if (task.isSuccessful) {
        val token = task.result
        activity.logMessage(token)
        result?.success(token)
      } else {
        result?.error("getFcmToken", task.exception?.message, null)
      }
    }
  }

  private fun getUuid(
    activity: MainActivity,
    result: MethodChannel.Result? = null,
  ) {
    val androidId = Settings.Secure.getString(
      activity.contentResolver,
      Settings.Secure.ANDROID_ID
    )
    // A name-based UUID of the Android ID bytes, so the same ID always yields the same string; a
    // null ID throws.
    val uuid: UUID = UUID.nameUUIDFromBytes(androidId!!.toByteArray())
    result?.success(uuid.toString())
  }

  private fun getSmsAuthCode(
    activity: MainActivity,
    result: MethodChannel.Result? = null,
  ) {
    val smsBroadcastReceiver = SmsAuthReceiver()
    // The Flutter result is handed to PendingResult along with the receiver, and this method never
    // replies itself.
    smsBroadcastReceiver.payload = PendingResult(smsBroadcastReceiver, activity, result)
    val smsRetrieverClient = SmsRetriever.getClient(activity)
    val task = smsRetrieverClient.startSmsRetriever()
    // The receiver is registered only once the retriever has started; if start fails, nothing is
    // registered.
    task.addOnSuccessListener {
      activity.registerReceiver(
        smsBroadcastReceiver,
        IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
      )
    }
  }

  private fun setStepEnable(
    activity: MainActivity,
    call: MethodCall,
    result: MethodChannel.Result? = null,
  ) {
    // A missing argument counts as false.
    val stepEnable = call.argument<Boolean>("stepEnable") ?: false
    val sharedPreferences = activity.getSharedPreferences(NATIVE_CHANNEL, Context.MODE_PRIVATE)
    // The flag is saved before the end date is checked, so it is stored even when the service is
    // left alone.
    sharedPreferences?.edit()?.apply {
      putBoolean("stepEnable", stepEnable)
      apply()
    }?.apply()

    // Reads the end date from the same preferences file, using an empty string when none is
    // stored.
    val stopDate = sharedPreferences.getString("pedometerEndDtm", "") ?: ""
    val currentTimeMillis = System.currentTimeMillis()
    // With no end date, the calendar holds the time it was created, which is no earlier than
    // currentTimeMillis, so the service is toggled.
    val stopCal = Calendar.getInstance().also { cal ->
      if (stopDate.isNotEmpty()) {
        // The stored date must match this pattern; parse throws on other text.
        cal.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN).parse(stopDate)
      }
    }
    // Once the end date has passed, replies false and neither starts nor stops the service.
    if (stopCal.timeInMillis < currentTimeMillis) {
      result?.success(false)
    } else {
      activity.startStepService(stepEnable)
      result?.success(stepEnable)
    }
  }


  private fun setPreferences(
    activity: MainActivity,
    call: MethodCall,
    result: MethodChannel.Result? = null,
  ) {
    val key = call.argument<String>("key")
    val value = call.argument<Any>("value")
    // An empty key or a null value writes nothing and replies false.
    if (key.isNullOrEmpty() || value == null) {
      result?.success(false)
    } else {
      activity.getSharedPreferences(NATIVE_CHANNEL, Context.MODE_PRIVATE)
        .edit()
        .apply {
          // Types other than Int, Boolean and String are stored as text; for example, a Double 1.5
          // is stored as "1.5".
          when (value) {
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            else -> putString(key, value.toString())
          }
        }
        .apply()
      result?.success(true)
    }
  }

  private fun getPreferences(
    activity: MainActivity,
    call: MethodCall,
    result: MethodChannel.Result? = null,
  ) {
    val key = call.argument<String>("key")
    val defaultValue = call.argument<Any>("defaultValue")
    // Without a key, the caller's default is returned unchanged.
    if (key.isNullOrEmpty()) {
      result?.success(defaultValue)
    } else {
      val sharedPreferences = activity.getSharedPreferences(NATIVE_CHANNEL, Context.MODE_PRIVATE)
      // The default's type picks the getter, so it must match the stored type or SharedPreferences
      // throws ClassCastException. A null or other default is returned without reading.
      val value: Any? = when (defaultValue) {
        is Int -> sharedPreferences?.getInt(key, defaultValue)
        is Boolean -> sharedPreferences?.getBoolean(key, defaultValue)
        is String -> sharedPreferences?.getString(key, defaultValue)
        else -> defaultValue
      }
      result?.success(value)
    }
  }

  private fun createNotificationChannel(
    activity: MainActivity,
  ) {
    // Below Android O, no channel is created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).run {
        createNotificationChannel(createDefaultChannel())
      }
  }

  private fun clearLauncherIconBadge(
    activity: MainActivity,
    result: MethodChannel.Result? = null,
  ) {
    // Zero is both stored as the badge count and applied, which clears the launcher badge.
    activity.showBadge(0)
    result?.success(null)
  }

  private fun exit(
    activity: MainActivity,
  ) {
    // Finishes this activity and any activities below it in the same task.
    activity.finishAffinity()
  }
}
