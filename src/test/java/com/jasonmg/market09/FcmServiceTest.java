/*
 * Tests how FcmService turns push data into notifications. Each test starts a LocalServer that
 * serves one image and creates the service through Robolectric. push fills a data Bundle, calls
 * onStartCommand, waits on the service's worker and then looks up the notification by ps_idx. show
 * inflates a RemoteViews so its views can be inspected.
 */
package com.jasonmg.market09;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Future;
import localserver.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {
    private LocalServer server;
    private FcmService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        server.serve("/img.png", 200, "image/png", Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")));
        // The service is created once per test, so the pushes within a test share it and its
        // worker.
        service = Robolectric.buildService(FcmService.class).create().get();
        manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Delivers a push with the given data pairs and returns the notification posted under its ps_idx (7 unless given). */
    private Notification push(String... pairs) {
        Bundle data = new Bundle();
        // ps_idx defaults to 7, and a later pair can replace it. The notification id is that value
        // parsed as an int, so a non-numeric ps_idx throws NumberFormatException.
        data.putString("ps_idx", "7");
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1].replace("${server}", server.url("")));
        service.onStartCommand(new Intent().putExtras(data), 0, 1);
        Future<?> done = service.worker.submit(() -> { });
        // The empty job's Future is awaited for up to 10 seconds while the main looper is pumped,
        // marking the point after the work submitted before it.
        Dart.await(done::isDone, 10000);
        return shadowOf(manager).getNotification(Integer.parseInt(data.getString("ps_idx")));
    }

    private View show(RemoteViews views) {
        // The views are applied into a new FrameLayout so findViewById can read their text,
        // visibility and background.
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void showsThePushOnItsGroupsChannel() throws Exception {
        // With mmbrNm stored, the #{이름} placeholder in _title is expected to be filled in the
        // tv_title view, while EXTRA_TITLE keeps the plain title.
        RuntimeEnvironment.getApplication().getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("mmbrNm", "<홍>").commit();
        Notification n = push("group", "event", "title", "세일", "message", "오늘만", "template", "01", "_title", "#{이름}님 세일");
        assertEquals("event", n.getChannelId());
        assertEquals("세일", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("오늘만", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent carries the push as the string extra remoteMessage, which contains the
        // group=event and ps_idx=7 pairs.
        String message = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("remoteMessage");
        assertTrue(message, message.contains("group=event") && message.contains("ps_idx=7"));
        assertEquals("<홍>님 세일", ((TextView) show(n.contentView).findViewById(R.id.tv_title)).getText().toString());
        // A scheme goes to MainActivity as it is.
        n = push("group", "event", "ps_idx", "8", "scheme", "exampleapp://app.example/sale");
        assertEquals("exampleapp://app.example/sale", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("remoteMessage"));
    }

    @Test
    public void withoutAGroupNothingIsPosted() {
        // Without a group, nothing is posted under id 7, so the lookup gives null.
        assertNull(push("title", "세일"));
    }

    @Test
    public void templatePairsChooseTheirLayouts() {
        String decorated = Notification.DecoratedCustomViewStyle.class.getName();
        Notification n = push("group", "g", "template", "09");
        // Template 09 uses the custom title layout when collapsed and the add-message layout when
        // expanded, under DecoratedCustomViewStyle.
        assertEquals(R.layout.remote_notification_custom_title, n.contentView.getLayoutId());
        assertEquals(R.layout.remote_notification_custom_addmessage, n.bigContentView.getLayoutId());
        assertEquals(decorated, n.extras.getString(Notification.EXTRA_TEMPLATE));

        // With template 02, imgTemplate 04 keeps the decorated style, 02 picks the large-image
        // expanded layout and 05 drops the style template.
        n = push("group", "g", "template", "02", "imgTemplate", "04");
        assertEquals(decorated, n.extras.getString(Notification.EXTRA_TEMPLATE));
        n = push("group", "g", "template", "02", "imgTemplate", "02");
        assertEquals(R.layout.remote_notification_custom_addmessage_largeimg, n.bigContentView.getLayoutId());
        n = push("group", "g", "template", "02", "imgTemplate", "05");
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));

        n = push("group", "g", "template", "03", "imgTemplate", "02", "imgUrl", "${server}/img.png", "img_url_sub", "${server}/img.png");
        // Template 03, with both image URLs served, picks the temp2 layouts and shows right_view.
        assertEquals(R.layout.remote_temp2_custom_large, n.contentView.getLayoutId());
        assertEquals(R.layout.remote_temp2_small_large, n.bigContentView.getLayoutId());
        assertEquals(View.VISIBLE, show(n.contentView).findViewById(R.id.right_view).getVisibility());
        // An image that fails to load hides its slot.
        n = push("group", "g", "template", "03", "imgTemplate", "01", "imgUrl", "${server}/missing.png");
        assertEquals(View.GONE, show(n.contentView).findViewById(R.id.right_view).getVisibility());
        // With imgTemplate 01 and a failed image there is no expanded view.
        assertNull(n.bigContentView);
    }

    @Test
    public void backgroundColourOnlyWhenItParses() {
        Notification n = push("group", "g", "template", "02", "imgTemplate", "01", "_backgroundColor", "#112233");
        // #112233 reads back opaque as 0xFF112233. An unparsable value such as red1 leaves the
        // background white, 0xFFFFFFFF.
        assertEquals(0xFF112233, ((ColorDrawable) show(n.contentView).findViewById(R.id.ll_container).getBackground()).getColor());
        n = push("group", "g", "template", "02", "imgTemplate", "01", "_backgroundColor", "red1");
        assertEquals(0xFFFFFFFF, ((ColorDrawable) show(n.contentView).findViewById(R.id.ll_container).getBackground()).getColor());
    }

    @Test
    public void armSetsTheChannelsVibrationAndSound() {
        // An arm push gives the arm channel the vibration pattern {0} and the arm_push raw sound.
        // A channel made by a plain push has no vibration pattern.
        push("group", "arm", "arm", "1");
        NotificationChannel channel = manager.getNotificationChannel("arm");
        assertArrayEquals(new long[] {0}, channel.getVibrationPattern());
        assertEquals("android.resource://com.jasonmg.market09/" + R.raw.arm_push, channel.getSound().toString());
        push("group", "plain");
        assertNull(manager.getNotificationChannel("plain").getVibrationPattern());
    }
}
