/*
 * Tests PushHandler, the facade at MainActivityCompanion.abxFacade, in a running app whose SDK
 * talks to a LocalServer. The tests cover in-app messages across pause and resume, push display
 * and its settings, do-not-disturb, user properties, first open, and the user, action history, DFN
 * id and GDPR calls. push builds a RemoteMessage from key/value pairs. put writes registry entries
 * with the same third argument as SdkCoreTest, so they hold. Asynchronous replies are waited for
 * with Dart.await, and Dart.pump runs queued work before notifications are counted.
 * InAppMessageManager is a shared singleton, so a test clears its pending message.
 */
package io.selvedex.sdk.push;

import static io.selvedex.sdk.config.ConfigKey.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.core.app.NotificationCompat;
import app.event.AbxBridge;
import app.event.AppEvents;
import app.event.MainActivityCompanion;
import app.event.ThemeColor;
import bridge.CiCallback;
import channel.StatusCallbackAdapter;
import channel.SubscriptionResultAdapter;
import com.jasonmg.market09.Dart;
import io.selvedex.sdk.Sdk;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.DfnIdCallback;
import io.selvedex.sdk.callback.InAppMessageFetchCompletion;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.k.UserApiClient;
import io.selvedex.sdk.registry.UserStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import localserver.LocalServer;
import com.google.firebase.messaging.RemoteMessage;
import model.ResultResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {
    static void put(DataRegistry registry, ConfigKey key, Object value) {
        registry.putUnit(new ConfigEntry(key, value, 5, "test", true));
    }

    static RemoteMessage push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(data);
    }

    static UserStore owner(Sdk sdk) {
        // The UserStore sits in the container's configStore field.
        return ((ComponentContainer) sdk.ph.container).configStore;
    }

    @Test
    public void pendingInAppMessageShowsOverTheActivityOnResume() throws Exception {
        Sdk sdk = new Sdk();
        InAppMessageManager manager = InAppMessageManager.Holder.INSTANCE;
        // Pausing first keeps the message from showing, so showMessage stores it as pending.
        sdk.dart.controller.pause();
        manager.showMessage(new DfnInAppMessage("c1", "modal", "center", "device_id", "<p>sale</p>", null, null,
                0, 0, "{}", "{}", new ArrayList<>()), null, false);
        Thread.sleep(15);
        sdk.dart.controller.resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("<p>sale</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // On resume the pending message is shown as a dialog whose WebView holds the message's
        // HTML, and the pending slot is emptied.
        assertNull(manager.getPendingMessage());
        Thread.sleep(15);
        sdk.dart.controller.pause();
        assertFalse(dialog.isShowing());
        // Pausing while the dialog shows dismisses it and puts the message back as pending.
        assertEquals("c1", manager.getPendingMessage().getCampaignId());

        // a campaign fetch for c1 finds the message and shows it
        manager.setActivity(sdk.dart.activity);
        sdk.server.serve("/api/v7/inappmessage/campaigns/get", "{\"data\":{\"status\":\"unchanged\"}}");
        owner(sdk).fetchInAppMessages(new InAppMessageFetchCompletion(owner(sdk), "c1"));
        // With the activity set and the campaigns route answering "unchanged", the fetch for c1
        // shows the pending message in a new dialog, not the dismissed one.
        assertTrue(Dart.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // The manager is a singleton, so the message is cleared to keep it out of later tests.
        manager.clearPendingMessage();
    }

    @Test
    public void pushesAreShownOnceWithTheirSettingsAndRecorded() throws Exception {
        Sdk sdk = new Sdk();
        PushHandler ph = sdk.ph;
        NotificationManager notifications = sdk.dart.activity.getSystemService(NotificationManager.class);
        ph.onMessageReceived2(sdk.dart.activity, push("eventId", "7", "title", "세일"));
        Dart.pump();
        // Before push is enabled, a received push produces no notification.
        assertEquals(0, shadowOf(notifications).size());

        ph.setPushEnabled(true);
        assertTrue(ph.isPushEnabled());
        // The color applies to pushes with this title and event id.
        ph.setNotificationColor("세일", "7", ThemeColor.RED);
        ph.setPushPriorityAndVisibility(NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC);
        ph.onMessageReceived2(sdk.dart.activity, push("eventId", "7", "title", "세일"));
        ph.onMessageReceived2(sdk.dart.activity, push("eventId", "7", "title", "세일"));
        Dart.pump();
        // Both pushes carry eventId 7, so the second is dropped as a duplicate and one
        // notification is shown.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("세일", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Color.RED, shown.color);
        assertEquals(NotificationCompat.PRIORITY_HIGH, shown.priority);
        assertEquals(NotificationCompat.VISIBILITY_PUBLIC, shown.visibility);
        // Only the shown push is recorded, with its eventId parsed to the number 7.
        assertEquals(1, ph.getPushEvents().size());
        assertEquals(7, ph.getPushEvents().get(0).eventId);
        ph.setRegistrationId("token-1");
        ph.setRegistrationId("token-1");
        assertEquals("token-1", ph.getDataRegistry().getString(STRING_REGISTRATION_ID, null));
        AppEvents.trackUseCredit(null);
        assertNotNull(sdk.event("use_credit"));
        // The count is taken after use_credit has arrived at the server.
        assertEquals(3, sdk.count("set_push"));

        // do-not-disturb time hides pushes
        put(ph.getDataRegistry(), BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, true);
        // "00002359" spans the whole day, so pushes are held back at any clock time.
        put(ph.getDataRegistry(), STRING_DO_NOT_DISTURB_TIME_RANGE, "00002359");
        assertFalse(ph.canShowPush());
    }

    @Test
    public void priorityCodesDoNotDisturbRangesAndDuplicateIds() throws Exception {
        Sdk sdk = new Sdk();
        PushHandler ph = sdk.ph;
        // Each case pairs push data with the expected logged codes. For example, "high" with
        // priority_reduced "1" logs priority 2 and original_priority 1.
        String[][] cases = {
                {"google.priority", "high", "google.priority_reduced", "1"}, {"2", "1"},
                {"google.delivered_priority", "normal", "google.original_priority", "high"}, {"2", "1"},
                {"google.delivered_priority", "high"}, {"1", "0"},
                {"google.priority", "normal"}, {"2", "2"}};
        for (int i = 0; i < cases.length; i += 2) {
            // The log is cleared per case so that the search finds only this push's
            // onMessageReceived() line.
            ShadowLog.clear();
            ph.onMessageReceived2(sdk.dart.activity, push(cases[i]));
            String log = ShadowLog.getLogsForTag("AbxLog").stream().map(l -> l.msg)
                    .filter(m -> m.startsWith("onMessageReceived()")).findFirst().get();
            assertTrue(log, log.endsWith("priority: " + cases[i + 1][0] + " original_priority: " + cases[i + 1][1]));
        }

        // The Date constructor counts years from 1900, months from 0, and then takes hours. 22:00
        // to 07:00 crosses midnight, so 03:00 is inside the range and 12:00 outside.
        Date start = new Date(124, 0, 1, 22, 0), end = new Date(124, 0, 1, 7, 0);
        assertTrue(ph.isWithinTimeRange(new Date(124, 0, 1, 3, 0), start, end));
        assertFalse(ph.isWithinTimeRange(new Date(124, 0, 1, 12, 0), new Date(124, 0, 1, 22, 0), new Date(124, 0, 1, 7, 0)));
        // on a month's last day, the end rolls over to the 1st
        assertTrue(ph.isWithinTimeRange(new Date(124, 0, 31, 3, 0), new Date(124, 0, 31, 22, 0), new Date(124, 0, 31, 7, 0)));
        DataRegistry registry = ph.getDataRegistry();
        put(registry, BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, true);
        // "2200" gives only a start time, so do-not-disturb is not in effect even though it is
        // enabled.
        put(registry, STRING_DO_NOT_DISTURB_TIME_RANGE, "2200");
        assertFalse(ph.isDoNotDisturbNow());

        // Each check appends its id to the stored list, repeats included. A second 9 is a
        // duplicate, but 0 never counts as one, giving "[5,9,9,0,0]".
        assertFalse(ph.isDuplicateNotification(5));
        assertFalse(ph.isDuplicateNotification(9));
        assertTrue(ph.isDuplicateNotification(9));
        assertFalse(ph.isDuplicateNotification(0));
        assertFalse(ph.isDuplicateNotification(0));
        assertEquals("[5,9,9,0,0]", registry.getString(STRING_ABX_NOTIFICATION_ID, null));
    }

    @Test
    public void userPropertiesAreCappedCountingTheStoredOnes() throws Exception {
        Sdk sdk = new Sdk();
        PushHandler ph = sdk.ph;
        sdk.config().propertyKeyMax = 3;
        PushController pc = (PushController) ph.controller;
        CountDownLatch busy = new CountDownLatch(1);
        // Blocking the controller's single queue holds both saves until the latch opens, so they
        // run back to back.
        pc.executor.execute(() -> {
            try { busy.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        });
        // "long:2" is saved as the long 2, as the check on abxwalterci_b shows.
        ph.saveUserProperties(new JSONObject().put("a", 1).put("b", "long:2"));
        // With a and b already counted, only c fits under the cap of 3, so d and e are dropped.
        ph.saveUserProperties(new JSONObject().put("c", 3).put("d", 4).put("e", 5));
        busy.countDown();
        AppEvents.trackUseCredit(null);
        assertNotNull(sdk.event("use_credit"));
        for (LocalServer.Request r : sdk.server.received("/api/v6/event/bulk/market09")) {
            // No posted batch carries more than 3 user properties.
            assertTrue(r.body, new JSONObject(r.body).getJSONObject("user_properties").length() <= 3);
        }
        Map<String, Object> saved = pc.getUserPropertySnapshot().properties;
        // Saved keys get the abxwalterci_ prefix.
        assertEquals(Set.of("abxwalterci_a", "abxwalterci_b", "abxwalterci_c"), saved.keySet());
        assertEquals(2L, saved.get("abxwalterci_b"));
        // The three stored keys already fill the cap, so building one more property yields none.
        assertEquals(0, ph.buildUserProperties(new JSONObject().put("x", 1)).properties.size());
    }

    @Test
    public void firstOpenLastsUntilTheServerHasIt() throws Exception {
        LocalServer server = LocalServer.start();
        Sdk.useServer(server);
        new Dart();
        PushHandler ph = MainActivityCompanion.abxFacade;
        // The event route is not served yet, so posts fail and first open stays set.
        assertTrue(Dart.await(() -> server.received("/api/v6/event/bulk/market09").size() > 0, 3000));
        assertTrue(ph.isFirstOpen());
        server.serve("/api/v6/event/bulk/market09", "{}");
        ((PushController) ph.controller).sendQueuedEvents();
        // Once the route answers and the queue is sent again, first open ends.
        assertTrue(Dart.await(() -> !ph.isFirstOpen(), 3000));

        // With no user id stored, getUserId gives an empty string.
        assertEquals("", ph.getUserId());
        put(ph.getDataRegistry(), STRING_USER_ID, "u1");
        assertEquals("u1", ph.getUserId());
        assertEquals("u1", AbxBridge.getUserId());
        server.close();
    }

    @Test
    public void userApiRefusalsAndAnswers() throws Exception {
        Sdk sdk = new Sdk();
        PushHandler ph = sdk.ph;
        // Callbacks arrive from other threads, so the lists are CopyOnWriteArrayList.
        List<ResultResponse> ci = new CopyOnWriteArrayList<>();
        CiCallback ciCallback = ci::add;
        Dart.Reply[] r = new Dart.Reply[8];
        for (int i = 0; i < r.length; i++) r[i] = new Dart.Reply();
        SubscriptionStatus status = new SubscriptionStatus(new JSONObject().put("abx:mkt_push_flag", "true"));
        ph.setCiProperty2("grade", "", ciCallback);
        ph.setCiProperty2("grade", "vip", ciCallback);
        ph.getSubscriptionStatus2(new SubscriptionResultAdapter(r[0]));
        ph.setSubscriptionStatus2(null, new StatusCallbackAdapter(r[1]));
        ph.setSubscriptionStatus2(status, new StatusCallbackAdapter(r[2]));
        assertEquals(Arrays.asList(-253, -254), Arrays.asList(ci.get(0).resultCode, ci.get(1).resultCode));
        // Without a user id the replies come back at once. An empty value or a null status gives
        // -253, and a missing user id gives -254.
        assertEquals("error -254 null|error -253 null|error -254 null", r[0] + "|" + r[1] + "|" + r[2]);

        // with a user id the requests go out; no route yet: failures
        put(ph.getDataRegistry(), STRING_USER_ID, "u1");
        ph.setCiProperty2("grade", "vip", ciCallback);
        ph.getSubscriptionStatus2(new SubscriptionResultAdapter(r[3]));
        ph.setSubscriptionStatus2(status, new StatusCallbackAdapter(r[4]));
        // With a user id the requests go out, and replies arrive later.
        assertTrue(Dart.await(() -> ci.size() == 3 && r[3].kind != null && r[4].kind != null, 3000));
        // A route with no answer gives HTTP 404 and result code -255.
        assertEquals(Arrays.asList(404, -255), Arrays.asList(ci.get(2).status, ci.get(2).resultCode));
        assertEquals("error -255 null|error -255 null", r[3] + "|" + r[4]);

        sdk.server.serve("/api/v1/users/ci/update", "{\"result_code\":2000,\"result_msg\":\"ok\"}");
        sdk.server.serve("/api/v1/users/profile", "{\"result_code\":2000,\"result_data\":{\"properties\":"
                + "{\"abx:mkt_push_flag\":\"true\",\"abx:night_flag\":\"false\"}}}");
        sdk.server.serve("/api/v1/users/profile/update", "{\"result_code\":4001,\"result_msg\":\"closed\"}");
        ph.setCiProperty2("grade", "vip", ciCallback);
        ph.getSubscriptionStatus2(new SubscriptionResultAdapter(r[5]));
        ph.setSubscriptionStatus2(status, new StatusCallbackAdapter(r[6]));
        assertTrue(Dart.await(() -> ci.size() == 4 && r[5].kind != null && r[6].kind != null, 3000));
        assertEquals("ok", ci.get(3).resultMsg);
        Map<?, ?> flags = (Map<?, ?>) r[5].value;
        // abx:mkt_push_flag maps to marketingPush and abx:night_flag to night. The absent info
        // flag is null.
        assertEquals(Arrays.asList(true, false, null), Arrays.asList(flags.get("marketingPush"), flags.get("night"), flags.get("info")));
        // A result code other than 2000, such as 4001, is passed on with its result_msg.
        assertEquals("error 4001 closed", r[6].toString());
        // Index 1 is the update sent after the route was served. Index 0 went out while the route
        // gave 404.
        JSONObject sent = new JSONObject(sdk.server.received("/api/v1/users/profile/update").get(1).body);
        assertEquals("u1", sent.getString("user_id"));
        assertEquals("true", sent.getJSONObject("properties").getString("abx:mkt_push_flag"));

        // code 2000 without properties: the flags stay unset; an update with 2000 succeeds
        sdk.server.serve("/api/v1/users/profile", "{\"result_code\":2000}");
        sdk.server.serve("/api/v1/users/profile/update", "{\"result_code\":2000}");
        ph.getSubscriptionStatus2(new SubscriptionResultAdapter(r[7]));
        Dart.Reply updated = new Dart.Reply();
        ph.setSubscriptionStatus2(status, new StatusCallbackAdapter(updated));
        assertTrue(Dart.await(() -> r[7].kind != null && updated.kind != null, 3000));
        // A 2000 reply with no properties leaves marketingPush null.
        assertNull(((Map<?, ?>) r[7].value).get("marketingPush"));
        assertEquals("success", updated.toString());
    }

    @Test
    public void actionHistoryDfnIdAndGdprRequests() throws Exception {
        Sdk sdk = new Sdk();
        PushHandler ph = sdk.ph;
        DataRegistry registry = ph.getDataRegistry();
        List<Result<?>> results = new CopyOnWriteArrayList<>();
        sdk.server.serve("/api/v6/ActionHistory/List", "{\"data\":[{\"feature\":\"coupon\",\"count\":2}]}");
        sdk.server.serve("/api/v6/actionhistory/market09/user/u1", 200, "application/json", new byte[0]);
        ph.fetchActionHistory("dev-1", ActionHistoryIdType.DEVICE, Arrays.asList("coupon"), results::add);
        assertTrue(Dart.await(() -> results.size() == 1, 3000));
        ph.deleteAllActionHistory("u1", ActionHistoryIdType.USER, results::add);
        assertTrue(Dart.await(() -> results.size() == 2, 3000));
        // No route is served for u2, so this delete fails with 404.
        ph.deleteAllActionHistory("u2", ActionHistoryIdType.USER, results::add);
        assertTrue(Dart.await(() -> results.size() == 3, 3000));
        assertEquals("Success([{\"feature\":\"coupon\",\"count\":2}])", results.get(0).toString());
        JSONObject asked = new JSONObject(sdk.server.received("/api/v6/ActionHistory/List").get(0).body);
        // ActionHistoryIdType.DEVICE is sent as "device".
        assertEquals("device", asked.getString("id_type"));
        assertEquals("Success(Empty)", results.get(1).toString());
        assertEquals("Failure(404)", results.get(2).toString());
        assertEquals("DELETE", sdk.server.received("/api/v6/actionhistory/market09/user/u1").get(0).method);

        // an empty dfn id does not replace the one the start got
        UserStore owner = owner(sdk);
        assertTrue(Dart.await(() -> "d-1".equals(owner.getDfnId()), 3000));
        new DfnIdCallback(owner).onSuccess("{\"data\":{\"dfn_id\":\"\"}}", 200, registry);
        // The stored DFN id stays "d-1".
        assertEquals("d-1", registry.getString(STRING_DFN_ID, null));

        // GDPR forget-me: recorded either way, synced only when the server took it; the SDK stops
        UserApiClient.requestGdprErasure(owner);
        // With no GDPR route, forget-me is still stored as 1, but the server-sync flag is 0.
        assertTrue(Dart.await(() -> registry.getLong(LONG_GDPR_FORGETME_SERVER_SYNC, -1) == 0, 3000));
        assertEquals(1, registry.getLong(LONG_GDPR_FORGETME, 0));
        sdk.server.serve("/api/opengdpr_requests", "{}");
        UserApiClient.requestGdprErasure(owner);
        assertTrue(Dart.await(() -> registry.getLong(LONG_GDPR_FORGETME_SERVER_SYNC, -1) == 1, 3000));
        // Once the server accepts the request, the sync flag becomes 1, the SDK reports itself
        // disabled, and pushes are refused.
        assertTrue(ph.isSdkDisabled());
        assertFalse(ph.canShowPush());
    }
}
