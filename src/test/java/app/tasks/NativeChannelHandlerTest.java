/*
 * Drives NativeChannelHandler through the Dart helper, which starts MainActivity and calls the
 * "native" method channel as the Dart side would. The local helpers build argument maps, read the
 * "native" SharedPreferences file and deliver SMS retriever broadcasts. The tests cover the FCM
 * token, extracting the SMS code, switching the step service, typed preferences, and the shortcut,
 * notification channel, badge and exit calls.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jasonmg.market09.Dart;
import com.jasonmg.market09.StepService;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeChannelHandlerTest {
    /**
     * JUnit makes a new test instance for each test, so each test runs against its own started
     * activity.
     */
    private final Dart dart = new Dart();

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are given as key, value, key, value; an odd count reads past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private SharedPreferences prefs() {
        return dart.activity.getSharedPreferences("native", Context.MODE_PRIVATE);
    }

    @Test
    public void fcmTokenIsKeptAndLogged() {
        // A second call must return the same token, and the token must also have been sent on the
        // native/log event channel.
        String token = (String) dart.call("getFcmToken", null).value;
        assertNotNull(token);
        assertEquals(token, dart.call("getFcmToken", null).value);
        assertTrue(dart.events.contains("native/log: {log=" + token + "}"));
        // The static field makes the next fetch fail, so the reply is an error that carries the
        // exception message. The finally block resets the field so later tests in the same JVM
        // fetch normally.
        FirebaseMessaging.unavailable = new IOException("SERVICE_NOT_AVAILABLE");
        try {
            assertEquals("error getFcmToken SERVICE_NOT_AVAILABLE", dart.call("getFcmToken", null).toString());
        } finally {
            FirebaseMessaging.unavailable = null;
        }
    }

    private String smsCode(Bundle extras) {
        Dart.Reply reply = dart.send("getSmsAuthCode", null);
        // The looper is pumped before the broadcast goes out, so any receiver registration the
        // handler posted to the main looper has already run.
        Dart.pump();
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (extras != null) sms.putExtras(extras);
        dart.activity.sendBroadcast(sms);
        // If no reply arrives within 2000 ms, the helper returns null instead of a code.
        Dart.await(() -> reply.kind != null, 2000);
        return (String) reply.value;
    }

    private static Bundle sms(int status, String text) {
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(status));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        return extras;
    }

    @Test
    public void smsAuthCodeRuleAndFailures() {
        assertEquals("123456", smsCode(sms(CommonStatusCodes.SUCCESS, "[Web]x[123456 is your code")));
        // Once a code has been answered, no receiver for SMS_RETRIEVED_ACTION is left registered.
        assertTrue(shadowOf(dart.activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)));
        // The text may end right after the code; one bracket only gives no code.
        assertEquals("123456", smsCode(sms(CommonStatusCodes.SUCCESS, "[Web]x[123456")));
        assertEquals("", smsCode(sms(CommonStatusCodes.SUCCESS, "[Web] 123456 is your code")));
        // A TIMEOUT status gives an empty code even when the text holds a well-formed code, as
        // does an EXTRA_STATUS that holds a string instead of a Status.
        assertEquals("", smsCode(sms(CommonStatusCodes.TIMEOUT, "[Web]x[123456 is your code")));
        Bundle bad = new Bundle();
        bad.putString(SmsRetriever.EXTRA_STATUS, "not a status");
        assertEquals("", smsCode(bad));
    }

    @Test
    public void stepEnableFollowsTheEndDate() {
        // An end date in the past makes setStepEnable answer false. The stepEnable preference is
        // still stored as true, and no StepService is started.
        prefs().edit().putString("pedometerEndDtm", "2000-01-01 00:00:00").commit();
        assertEquals(false, dart.call("setStepEnable", args("stepEnable", true)).value);
        assertTrue(prefs().getBoolean("stepEnable", false));
        assertNull(Dart.service(StepService.class));

        // With an end date far ahead, the call answers true and starts StepService. Turning it off
        // answers false, and after a pump the service has been stopped.
        prefs().edit().putString("pedometerEndDtm", "2999-01-01 00:00:00").commit();
        assertEquals(true, dart.call("setStepEnable", args("stepEnable", true)).value);
        assertNotNull(Dart.service(StepService.class));
        assertEquals(false, dart.call("setStepEnable", args("stepEnable", false)).value);
        Dart.pump();
        assertNull(Dart.service(StepService.class));
    }

    @Test
    public void preferencesKeepTheirTypes() {
        assertEquals(true, dart.call("setPreferences", args("key", "n", "value", 3)).value);
        assertEquals(true, dart.call("setPreferences", args("key", "b", "value", true)).value);
        assertEquals(true, dart.call("setPreferences", args("key", "d", "value", 1.5)).value);
        // Each value reads back in its stored type when the default has that type. The double 1.5,
        // read with a string default, comes back as the string "1.5".
        assertEquals(3, dart.call("getPreferences", args("key", "n", "defaultValue", 0)).value);
        assertEquals(true, dart.call("getPreferences", args("key", "b", "defaultValue", false)).value);
        assertEquals("1.5", dart.call("getPreferences", args("key", "d", "defaultValue", "")).value);
        // A default of another type is answered as is; a missing key answers the default.
        assertEquals(2.5, dart.call("getPreferences", args("key", "d", "defaultValue", 2.5)).value);
        assertEquals("x", dart.call("getPreferences", args("key", "none", "defaultValue", "x")).value);
        // An empty key is treated like a missing one and answers the default 7.
        assertEquals(7, dart.call("getPreferences", args("key", "", "defaultValue", 7)).value);
        // Bad input writes nothing.
        assertEquals(false, dart.call("setPreferences", args("key", "", "value", 1)).value);
        // A null value is refused like an empty key, and the file shows that nothing was written
        // under z.
        assertEquals(false, dart.call("setPreferences", args("key", "z", "value", null)).value);
        assertFalse(prefs().contains("z"));
    }

    @Test
    public void shortcutChannelBadgeAndExit() {
        assertEquals("success", dart.call("setShortcut",
                args("asset", "timesale", "app_name", "market09", "intentExtra", "exampleapp://app.example/timesale")).value);
        ShortcutManager shortcuts = dart.activity.getSystemService(ShortcutManager.class);
        // setShortcut must pin one shortcut whose id is the asset name and whose intent data is
        // the intentExtra string.
        assertEquals("timesale", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals("exampleapp://app.example/timesale", shortcuts.getPinnedShortcuts().get(0).getIntent().getDataString());

        Dart.Reply none = dart.send("createNotificationChannel", null);
        // The channel named default is checked right after the send, without waiting, and it
        // already carries the handler's constants. No reply is expected for this call.
        NotificationChannel channel = dart.activity.getSystemService(NotificationManager.class).getNotificationChannel("default");
        assertEquals(NativeChannelHandler.NOTIFICATION_CHANNEL_NAME, channel.getName());
        assertEquals(NativeChannelHandler.NOTIFICATION_CHANNEL_IMPORTANCE, channel.getImportance());
        assertEquals(NativeChannelHandler.NOTIFICATION_CHANNEL_DESCRIPTION, channel.getDescription());
        assertNull(none.kind);

        prefs().edit().putInt("iconBadgeNumber", 5).commit();
        // clearLauncherIconBadge answers success and resets a stored badge count of 5 to 0.
        assertEquals("success", dart.call("clearLauncherIconBadge", null).kind);
        assertEquals(0, prefs().getInt("iconBadgeNumber", -1));

        dart.send("exit", null);
        // exit is sent without waiting for a reply, and the activity must be finishing afterwards.
        assertTrue(dart.activity.isFinishing());
    }
}
