/*
 * Drives the app's main activity under Robolectric through the Dart helper, checking the native
 * method channel's replies and the event sent for a launch intent.
 */
package com.jasonmg.market09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersOnTheNativeChannel() {
        Dart dart = new Dart();
        String androidId = Settings.Secure.getString(dart.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The expected id is a name-based UUID of the ANDROID_ID's UTF-8 bytes, so one device
        // always maps to one id.
        String expected = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();

        assertEquals("success " + expected, dart.call("getUUID", null).toString());
        // A second call must give the same text, so the id is not made fresh per call.
        assertEquals("success " + expected, dart.call("getUUID", null).toString());
        assertTrue(dart.events.contains("native/log: {log=call host method: getUUID}"));
        // An unknown method name is answered with notImplemented, not with an error.
        assertEquals("notImplemented", dart.call("noSuchMethod", null).toString());
    }

    @Test
    public void sendsTheLaunchMessageOnceDartListens() {
        Dart dart = new Dart();
        // The remoteMessage extra must reach Dart as an event once Dart listens.
        dart.activity.onNewIntent(new Intent().putExtra("remoteMessage", "exampleapp://app.example/point"));
        assertTrue(dart.events.contains("native/event: exampleapp://app.example/point"));
    }
}
