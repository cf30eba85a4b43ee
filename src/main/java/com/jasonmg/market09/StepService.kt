/*
 * A foreground service whose ongoing notification shows today's step count, starting from the
 * saved stepCnt preference. On create it builds the step and default channels on API 26 and above,
 * goes to the foreground, and registers a StepSensorListener if the device has a step-counter
 * sensor. updateForegroundNotification reposts the notification under the same id.
 * scheduleDailyReset queues a main-thread runnable that shows zero at the next midnight. onDestroy
 * cancels that runnable, then unregisters and shuts down the listener.
 */
package com.jasonmg.market09

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.notify.NotificationHelper
import app.notify.StepSensorListener
import app.tasks.NativeChannelHandler
import java.util.Calendar

/** Foreground service that counts steps from the step-counter sensor. */
class StepService : Service() {
  @JvmField var stepCount = 0
  lateinit var preferences: SharedPreferences
  lateinit var notificationMgr: NotificationManager
  private var sensorListener: StepSensorListener? = null
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Only redraws the notification with 0; it changes neither stepCount nor the preferences.
   */
  private val dailyReset = Runnable { updateForegroundNotification(0) }

  override fun onCreate() {
    super.onCreate()
    preferences = getSharedPreferences(NativeChannelHandler.NATIVE_CHANNEL, Context.MODE_PRIVATE)
    notificationMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val stepChannel = NotificationHelper.createStepChannel()
      NotificationHelper.disableVibration(stepChannel)
      NotificationHelper.hideBadge(stepChannel)
      notificationMgr.createNotificationChannel(stepChannel)
      notificationMgr.createNotificationChannel(NotificationHelper.createDefaultChannel())
    }
    // Runs after the channels are created, because on API 26 and above a notification is posted
    // only to a channel that already exists.
    startForeground(FOREGROUND_ID, buildNotification(preferences.getInt("stepCnt", 0)))

    val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    if (sensor != null) {
      sensorListener = StepSensorListener(this).also {
        sensorManager.registerListener(it, sensor, SensorManager.SENSOR_DELAY_NORMAL)
      }
    }
  }

  /**
   * Sticky: if the system kills the service, it recreates it and calls onStartCommand with a null
   * intent.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onDestroy() {
    handler.removeCallbacks(dailyReset)
    sensorListener?.let {
      (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(it)
      it.updates.shutdown()
    }
    super.onDestroy()
  }

  /** Shows 0 steps at the next midnight, until the first reading of the new day. */
  fun scheduleDailyReset() {
    val midnight = Calendar.getInstance().apply {
      // Tomorrow at 00:00:00.000 local time. For example, called at 22:30, the delay is 1.5 hours,
      // or 5,400,000 ms.
      add(Calendar.DAY_OF_YEAR, 1)
      set(Calendar.HOUR_OF_DAY, 0)
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    // Removing first leaves at most one pending reset, however often this is called.
    handler.removeCallbacks(dailyReset)
    handler.postDelayed(dailyReset, midnight.timeInMillis - System.currentTimeMillis())
  }

  fun updateForegroundNotification(stepCount: Int) {
    notificationMgr.notify(FOREGROUND_ID, buildNotification(stepCount))
  }

  private fun buildNotification(stepCount: Int): Notification =
    NotificationCompat.Builder(this, "marketStepChannel")
      .setSmallIcon(R.drawable.icon_push)
      .setContentTitle("만보기 측정")
      .setContentText("오늘 ${stepCount}걸음")
      .setOngoing(true)
      .build()

  companion object {
    const val FOREGROUND_ID = 1
  }
}
