/*
 * Turns one step-sensor reading into today's step total. The total is kept in the service's
 * preferences along with a baseline sensor value and a date. update() first either rebases on the
 * stored baseline or starts a new day, then saves all three keys. It then broadcasts the total to
 * the app's own package, refreshes the foreground notification, and finally may post a push for
 * the highest newly reached mission step.
 */
package app.notify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.SensorEvent
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.jasonmg.market09.MainActivity
import com.jasonmg.market09.R
import com.jasonmg.market09.StepService
import java.util.Date

class StepCountUpdate(
    @JvmField val service: StepService,
    @JvmField val event: SensorEvent
) {
    fun update() {
        // A reading below zero is dropped, and so is a zero once the service already holds a
        // positive count.
        var prevStepCnt: Int = event.values[0].toInt()
        if (prevStepCnt < 0) return
        if (prevStepCnt == 0 && service.stepCount > 0) return

        service.stepCount = prevStepCnt

        val todayStr = DateFormat.format("yyMMdd", Date().time).toString()
        var stepCount = 0

        // 걸음수 > stepCnt : 오늘 총걸음수, todayFirstStepCnt : 기기 부팅 > 전날 자정(or 오전 0시) 당시 걸음수
        if (service.preferences.getString("stepDate", "").equals(todayStr)) {
            val todayFirstStepCnt = service.preferences.getInt("todayFirstStepCnt", 0)
            stepCount = service.preferences.getInt("stepCnt", 0)
            // A reading at or above the baseline gives the total directly and keeps the baseline:
            // baseline 10000 and reading 10500 give a total of 500, and 10000 stays the baseline.
            if (prevStepCnt != 0) {
                val calcStepCnt = prevStepCnt - todayFirstStepCnt
                if (calcStepCnt >= 0) {
                    prevStepCnt = todayFirstStepCnt
                    stepCount = calcStepCnt
                } else {
                    // A reading below the baseline keeps the stored total and saves that total's
                    // negative as the baseline, so counting resumes on top of it: total 500 and
                    // reading 30 store -500, and a later reading of 40 gives 40 - (-500) = 540.
                    prevStepCnt = stepCount
                    prevStepCnt = -prevStepCnt
                }
            } else {
                // A zero reading, which only gets here when the service held no count, saves the
                // same negative baseline and keeps the stored total.
                prevStepCnt = stepCount
                prevStepCnt = -prevStepCnt
            }
        } else {
            // 날짜가 바뀌면 오늘 걸음수를 0부터 다시 센다
            service.scheduleDailyReset()

            // On a new day the total stays 0 and the current reading becomes the baseline, so a
            // reading of 12000 saves baseline 12000 with a total of 0.
            val pdmtSteps = service.preferences.getString("pedometerSteps", "") ?: ""
            // pedometerSteps is read as a bracketed list like "[1000, 5000]", and stripping the
            // brackets leaves "1000, 5000". A value shorter than two characters, including the
            // empty default, leaves no mission steps.
            val missionSteps = pdmtSteps.drop(1).dropLast(1)
            // Two or more mission entries reset missionNotifyStep to 0 so that the missions can
            // notify again, while a single entry leaves it unchanged.
            if (missionSteps.split(", ").size > 1) {
                val editor = service.preferences.edit()
                editor.putInt("missionNotifyStep", 0)
                editor.apply()
            }
        }

        val speStep = service.preferences.edit()
        speStep.putInt("todayFirstStepCnt", prevStepCnt) // 오늘 걸음수 계산의 기준이 되는 센서 걸음수
        speStep.putInt("stepCnt", stepCount) // 오늘 총걸음수
        speStep.putString("stepDate", todayStr) // 마지막 sensor 갱신 날짜
        speStep.apply()

        // 바인딩 된 액티비티에서 걸음수를 받기위한 브로드캐스터
        service.sendBroadcast(Intent("ACTION_STEP_COUNT").setPackage(service.packageName).putExtra("stepCnt", stepCount))

        // 포어그라운드 알림바 갱신
        service.updateForegroundNotification(stepCount)

        // 푸시알림
        if (service.preferences.getBoolean("pdmtPushEnable", false)) {
            val pdmtSteps = service.preferences.getString("pedometerSteps", "") ?: ""
            val missionSteps = pdmtSteps.drop(1).dropLast(1)

            if (missionSteps.split(", ").size > 1) {
                // Walking the list backwards matters for an ascending list such as [1000, 5000]
                // with a total of 6000. Here 5000 is stored first, and 1000 then fails the
                // missionNotifyStep check, so only one notification is posted, for the highest
                // step reached.
                missionSteps.split(", ").reversed().forEach { missionStr ->
                    val missionStep = missionStr.toInt()
                    if (missionStep <= stepCount) {
                        // missionNotifyStep is only raised here, so a mission at or below it is
                        // not notified again until the new-day reset.
                        if (missionStep > service.preferences.getInt("missionNotifyStep", 0)) {
                            val editor = service.preferences.edit()
                            editor.putInt("missionNotifyStep", missionStep)
                            editor.apply()

                            // Title and body fill #{걸음수} with the mission step rather than the
                            // current total, and the name is not escaped.
                            val title = TemplateFiller.fillTemplate(
                                service,
                                service.preferences.getString("pedometerNotificationTitle", ""),
                                mutableMapOf("걸음수" to missionStep.toString()),
                                false
                            )
                            val body = TemplateFiller.fillTemplate(
                                service,
                                service.preferences.getString("pedometerNotificationCntn", ""),
                                mutableMapOf("걸음수" to missionStep.toString()),
                                false
                            )

                            val notificationManager = service.notificationMgr
                            // The id is the yyMMdd string read as an Int plus the total, so
                            // notifications on the same day with different totals get different
                            // ids.
                            val id = todayStr.toInt() + stepCount

                            // 알림을 누르면 만보기 포인트 화면으로 이동
                            val context: Context = service
                            val launchIntent = Intent(context, MainActivity::class.java)
                            launchIntent.putExtra(
                                "remoteMessage",
                                Uri.Builder().scheme("exampleapp").authority("app.example").appendPath("point")
                                    .appendPath("pedometer").build().toString()
                            )
                            // Request code 3 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                            // every mission notification.
                            val pendingIntent = PendingIntent.getActivity(
                                context,
                                3,
                                launchIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            val builder = NotificationCompat.Builder(context, "B")
                                .setColor(ContextCompat.getColor(context, R.color.lite_gray))
                                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.icon_step))
                                .setSmallIcon(R.drawable.icon_push)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setSound(null)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setContentIntent(pendingIntent)
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                            notificationManager.notify(id, builder.build())
                        }
                    }
                }
            }
        }
    }
}
