/*
 * Drives step counting under Robolectric. A step-counter sensor is added to the shadow
 * SensorManager, and readings go either through the sensor listeners reached after the
 * setStepEnable call or straight into StepCountUpdate.update on a created StepService. Results are
 * read from the "native" SharedPreferences and from posted notifications. Each test seeds the
 * preferences first, because stepDate, todayFirstStepCnt, stepCnt, missionNotifyStep and
 * pedometerSteps decide what each update does.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.text.format.DateFormat;
import com.jasonmg.market09.Dart;
import com.jasonmg.market09.StepService;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StepCountTest {
    /**
     * Uses the yyMMdd form of the stored stepDate, so a test can mark the stored day as today.
     */
    private static final String TODAY = DateFormat.format("yyMMdd", new Date().getTime()).toString();
    private SensorManager sensors;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        sensors = app.getSystemService(SensorManager.class);
        // Registers a step counter, so getDefaultSensor in reading has a sensor to attach to each
        // built event.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        prefs = app.getSharedPreferences("native", Context.MODE_PRIVATE);
    }

    private SensorEvent reading(float steps) {
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[] {steps}).build();
    }

    private List<Notification> posted(String channel) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().stream()
                .filter(n -> channel.equals(n.getChannelId())).collect(Collectors.toList());
    }

    @Test
    public void readingsFlowFromTheSensorToTheLogStream() throws Exception {
        Dart dart = new Dart();
        // Steps are turned on through the Dart bridge before any reading is sent, so the shadow
        // events have a listener to reach.
        assertEquals(true, dart.call("setStepEnable", Collections.singletonMap("stepEnable", true)).value);
        prefs.edit().putString("pedometerSteps", "[1000]").commit();
        shadowOf(sensors).sendSensorEventToListeners(reading(10000));
        // No day is stored, so the first reading of 10000 becomes the baseline and the second
        // gives 10750 − 10000 = 750.
        shadowOf(sensors).sendSensorEventToListeners(reading(10750));
        // The count reaches the Dart event stream later, so the test waits up to 3000 for it
        // before checking the other results.
        assertTrue(Dart.await(() -> dart.events.contains("native/log: {stepCnt=750}"), 3000));
        assertTrue(dart.events.contains("native/log: {log=stepCnt : 750}"));
        assertEquals(750, prefs.getInt("stepCnt", 0));
        Notification foreground = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(StepService.FOREGROUND_ID);
        assertEquals("marketStepChannel", foreground.getChannelId());
        assertTrue(foreground.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("750"));
    }

    private StepService service() {
        return Robolectric.buildService(StepService.class).create().get();
    }

    private void update(StepService service, float steps) {
        // Runs one update directly on the given service, without the sensor listener path.
        new StepCountUpdate(service, reading(steps)).update();
    }

    @Test
    public void todaysCountFollowsTheBaseline() {
        prefs.edit().putString("stepDate", TODAY).putInt("todayFirstStepCnt", 10000).putInt("stepCnt", 500).commit();
        StepService service = service();
        update(service, 12000);
        assertEquals(2000, prefs.getInt("stepCnt", 0));
        assertEquals(10000, prefs.getInt("todayFirstStepCnt", 0));
        // After a reboot the reading drops below the baseline: the count is kept and goes on from there.
        update(service, 50);
        assertEquals(2000, prefs.getInt("stepCnt", 0));
        // The baseline becomes 50 − 2000 = −2000, so the kept count stays the running total; the
        // next reading of 60 gives 60 + 2000 = 2060.
        assertEquals(-2000, prefs.getInt("todayFirstStepCnt", 0));
        update(service, 60);
        assertEquals(2060, prefs.getInt("stepCnt", 0));
    }

    @Test
    public void aNewDayRestartsTheCountAndTheMission() {
        prefs.edit().putString("stepDate", "000101").putInt("stepCnt", 800).putInt("missionNotifyStep", 1000)
                .putString("pedometerSteps", "[1000, 5000]").commit();
        // The stored day is stale, so the count and the mission step reset to 0, and this reading
        // of 5000 becomes the baseline under today's date.
        update(service(), 5000);
        assertEquals(0, prefs.getInt("stepCnt", -1));
        assertEquals(5000, prefs.getInt("todayFirstStepCnt", 0));
        assertEquals(0, prefs.getInt("missionNotifyStep", -1));
        assertEquals(TODAY, prefs.getString("stepDate", ""));
        // No mission steps stored: the new day's counts are saved all the same.
        prefs.edit().putString("stepDate", "000101").remove("pedometerSteps").commit();
        update(service(), 6000);
        assertEquals(6000, prefs.getInt("todayFirstStepCnt", 0));
    }

    @Test
    public void milestonesAreAnnouncedOncePerMissionStep() {
        prefs.edit().putString("stepDate", TODAY).putInt("todayFirstStepCnt", 0).putString("mmbrNm", "홍길동")
                .putString("pedometerSteps", "[1000, 5000]").putBoolean("pdmtPushEnable", true)
                .putString("pedometerNotificationTitle", "#{이름}님 #{걸음수}보 달성")
                .putString("pedometerNotificationCntn", "#{걸음수}보").commit();
        StepService service = service();
        // With a baseline of 0, the reading of 1200 passes the 1000 mission step and posts one
        // notification on channel B; 1300 passes no new step, so nothing more is posted.
        update(service, 1200);
        update(service, 1300);
        List<Notification> milestones = posted("B");
        assertEquals(1, milestones.size());
        // The title placeholders are filled with the stored member name and with the mission step
        // 1000, not the 1200 reading.
        assertEquals("홍길동님 1000보 달성", milestones.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1000보", milestones.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // 6000 passes the 5000 step, which posts a second notification and records 5000 as the
        // last announced step.
        update(service, 6000);
        assertEquals(2, posted("B").size());
        assertEquals(5000, prefs.getInt("missionNotifyStep", 0));

        // With push turned off and the mission step reset, 7000 passes both steps yet posts
        // nothing.
        prefs.edit().putBoolean("pdmtPushEnable", false).putInt("missionNotifyStep", 0).commit();
        update(service, 7000);
        assertEquals(2, posted("B").size());
    }
}
