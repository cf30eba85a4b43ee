/*
 * Tests InAppMessageRepository, which stores campaigns from a JSON API response in a database and
 * picks the campaign to show for an event. The builders at the end make a campaign valid from one
 * day before now to one day after, and wrap campaigns in a response whose status is always changed
 * and whose checksum is c1. The first six tests save such responses straight into a repository and
 * read them back by event name or by trigger, some after writing frequency counters into the
 * CurrentFrequency table. The last two start an Sdk, serve the response to its fetch and log
 * events through MainActivityCompanion. They then read the html of the dialog that is shown, with
 * repo swapped for the repository the running SDK stored the campaigns in.
 */
package io.selvedex.sdk.ui.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jasonmg.market09.Dart;
import io.selvedex.sdk.Sdk;
import app.event.MainActivityCompanion;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.storage.SharedPrefsStorage;
import io.selvedex.sdk.tracking.NoOpTracker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageRepositoryTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private DataRegistry registry;
    private InAppMessageRepository repo;

    @Before
    public void setUp() {
        // Each test starts with a new registry and repository on the Robolectric application; the
        // repository writes the response checksum into this registry, which the assertions read
        // back.
        registry = new DataRegistry(new SharedPrefsStorage(RuntimeEnvironment.getApplication()), new NoOpTracker());
        repo = new InAppMessageRepository(RuntimeEnvironment.getApplication(), registry);
    }

    @Test
    public void savedResponseGivesHigherPriorityCampaignForItsEvent() throws Exception {
        // Both campaigns trigger on purchase, with priorities 1 and 5, so the lookup must return
        // the priority 5 campaign; its position comes from position.mobile in the builder.
        save(campaign("low", 1, "purchase"), campaign("high", 5, "purchase"));
        DfnInAppMessage message = repo.getInAppMessageByEventName("purchase");
        assertEquals("high", message.getCampaignId());
        assertEquals("<p>high</p>", message.getHtml());
        assertEquals("center", message.getPosition());
        assertNull(repo.getInAppMessageByEventName("login"));
        assertEquals("c1", registry.getString(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
    }

    @Test
    public void frequencyCapPerPeriod() throws Exception {
        // At most one display in each 60-minute period.
        JSONObject capped = campaign("capped", 5, "e").put("frequency_cap", new JSONObject()
                .put("per_period", new JSONObject().put("period_in_minutes", 60).put("per_period", 1)));
        save(capped, campaign("free", 1, "e"));
        counters("free", 99, 99, 0, 99); // 0 caps mean no cap
        long now = System.currentTimeMillis();
        // The group started 10 minutes ago (600000 ms) and its count of 1 already equals
        // per_period 1, so capped is left out and the lower-priority free is returned.
        counters("capped", 0, 0, now - 600000L, 1);
        assertEquals("free", found("e"));
        counters("capped", 0, 0, now - 7200000L, 1); // the period is over
        // The group began 120 minutes ago (7200000 ms), past the 60-minute period, so its count no
        // longer blocks capped and the higher priority wins again.
        assertEquals("capped", found("e"));
    }

    @Test
    public void datesAvailableMinutesAndUnavailableDay() throws Exception {
        long now = System.currentTimeMillis();
        // Three-letter English day names in UTC, such as Mon, to match the minute of the day taken
        // from now below.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = dayFormat.format(now);
        String otherDay = dayFormat.format(now + DAY);
        // Milliseconds since UTC midnight divided by 60000 gives the minute of the day, from 0 to
        // 1439; for example, 13:30 UTC is 810.
        int min = (int) (now % DAY / 60000);
        // A window at least 60 minutes away from now on either side: before noon it is [min+60,
        // 1439], otherwise [0, min-60], so that 810 gives [0, 750] and the window is never empty.
        int[] off = min < 720 ? new int[]{min + 60, 1439} : new int[]{0, min - 60};
        // Each campaign has its own event, so each lookup tests one rule: a start date tomorrow,
        // an end date yesterday, a window that misses now, tomorrow's day only, and a window
        // around now clamped to 0..1439.
        save(campaign("future", 1, "future").put("start_datetime", date(DAY)),
                campaign("ended", 1, "ended").put("start_datetime", date(-2 * DAY)).put("end_datetime", date(-DAY)),
                campaign("offMinutes", 1, "offMinutes").put("available_time", minutes(today, off[0], off[1])),
                campaign("otherDay", 1, "otherDay").put("available_time", minutes(otherDay, 0, 1439)),
                campaign("on", 1, "on").put("available_time",
                        minutes(today, Math.max(0, min - 60), Math.min(1439, min + 60))));
        assertNull(found("future"));
        assertNull(found("ended"));
        assertNull(found("offMinutes"));
        assertNull(found("otherDay"));
        assertEquals("on", found("on"));
        // Marking on as unavailable for today hides it; the later call with tomorrow's day name
        // must lift that mark, because the last assertion finds on again.
        repo.updateUnavailableTime("on", today, now);
        assertNull(found("on"));
        repo.updateUnavailableTime("on", otherDay, now);
        assertEquals("on", found("on"));
    }

    @Test
    public void triggerMatchesEventProperties() throws Exception {
        JSONObject filtered = campaign("filtered", 5, "view");
        // The first trigger of filtered now requires the event property category to equal shoes.
        filtered.getJSONArray("triggers").getJSONObject(0).put("evt_properties", new JSONObject().put("category", "shoes"));
        save(filtered, campaign("open", 1, "view"));
        // The extra size property does not stop the match, so filtered wins on priority 5.
        assertEquals("filtered", repo.getInAppMessageByTrigger("view",
                new JSONObject().put("category", "shoes").put("size", 1)).getCampaignId());
        // Without category, filtered does not match and only open is left; null properties behave
        // the same on the next line.
        assertEquals("open", repo.getInAppMessageByTrigger("view", new JSONObject().put("size", 1)).getCampaignId());
        assertEquals("open", repo.getInAppMessageByTrigger("view", null).getCampaignId());
        // No campaign triggers on buy, so matching properties alone give nothing.
        assertNull(repo.getInAppMessageByTrigger("buy", new JSONObject().put("category", "shoes")));
    }

    @Test
    public void unparsableDateStoresNoCampaign() throws Exception {
        save(campaign("noEnd", 1, "noEnd").put("end_datetime", "")); // no end date: stored and kept
        assertEquals("noEnd", found("noEnd"));
        // A start date that cannot be parsed keeps badStart out, while good in the same response
        // is still stored.
        save(campaign("badStart", 1, "bad").put("start_datetime", "soon"), campaign("good", 1, "good"));
        assertNull(found("bad"));
        assertEquals("good", found("good")); // a bad campaign skips only itself
        // An end date that fails to parse also stores nothing.
        save(campaign("badEnd", 1, "bad").put("end_datetime", "2024-13"));
        assertNull(found("bad"));
    }

    @Test
    public void unchangedAndNoActiveCampaignKeepRows() throws Exception {
        save(campaign("a", 1, "e"));
        // An unchanged status keeps the stored campaign but still records the new checksum c2 and
        // minutes_to_expiry 30 in the registry.
        repo.saveApiResponse("{\"data\":{\"status\":\"unchanged\",\"checksum\":\"c2\",\"minutes_to_expiry\":30}}", null);
        assertEquals("a", found("e"));
        assertEquals("c2", registry.getString(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
        assertEquals(30, registry.getInt(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0));
        // A new status whose checksum is __no_active_campaign__ also leaves the stored campaign in
        // place.
        repo.saveApiResponse("{\"data\":{\"status\":\"new\",\"checksum\":\"__no_active_campaign__\"}}", null);
        assertEquals("a", found("e"));
        // clearFrequencyCaps removes the stored campaigns and the checksum, as the next two
        // assertions check.
        repo.clearFrequencyCaps();
        assertNull(found("e"));
        assertNull(registry.getString(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
    }

    @Test
    public void campaignsFetchedByTheRunningAppAreFoundForTheirUserAndCounted() throws Exception {
        Sdk sdk = new Sdk();
        // This local registry belongs to the running Sdk and hides the field of the same name.
        DataRegistry registry = sdk.ph.getDataRegistry();
        registry.putUnit(new ConfigEntry(ConfigKey.STRING_USER_ID, "u1", 5, "test", true));
        // mine targets user_id and is shown once a session; all, from the builder, targets
        // device_id and has priority 1.
        JSONObject mine = campaign("mine", 5, "buy").put("identifier_type", "user_id")
                .put("frequency_cap", new JSONObject().put("per_session", 1));
        fetch(sdk, mine, campaign("all", 1, "buy"));
        // While the user id is u2, mine is skipped; setting it back to u1 brings mine back.
        registry.putUnit(new ConfigEntry(ConfigKey.STRING_USER_ID, "u2", 5, "test", true));
        assertEquals("all", found("buy"));
        registry.putUnit(new ConfigEntry(ConfigKey.STRING_USER_ID, "u1", 5, "test", true));
        assertEquals("mine", found("buy"));
        // the app tracks the campaign's event: its message is shown, once this session
        MainActivityCompanion.logEvent("buy", new JSONObject());
        assertTrue(Dart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        // After its one display this session, mine hits its per_session cap, so all is returned.
        assertEquals("all", found("buy"));
    }

    @Test
    public void capsCountEachSessionAndEachDisplayOnce() throws Exception {
        Sdk sdk = new Sdk();
        JSONObject perSession = campaign("perSession", 5, "buy").put("frequency_cap", new JSONObject().put("per_session", 1));
        JSONObject perUser = campaign("perUser", 5, "view").put("frequency_cap", new JSONObject().put("per_user", 2));
        fetch(sdk, perSession, perUser);
        // one a session: shown in this session and in the next
        assertEquals("<p>perSession</p>", trigger("buy"));
        assertNull(found("buy"));
        newSession(sdk);
        assertEquals("<p>perSession</p>", trigger("buy"));
        // two a user: the display that a pause takes down and the resume puts back counts once
        assertEquals("<p>perUser</p>", trigger("view"));
        newSession(sdk);
        // The resume shows the perUser dialog again, and that does not add a second display.
        assertEquals("<p>perUser</p>", html(ShadowDialog.getLatestDialog()));
        assertEquals("<p>perUser</p>", trigger("view"));
        // The second trigger brings the perUser count to 2, its per_user cap, so nothing is found
        // for view.
        assertNull(found("view"));
    }

    /** The running SDK fetches these campaigns; repo is then the one it stored them in. */
    private void fetch(Sdk sdk, JSONObject... campaigns) throws Exception {
        sdk.server.serve("/api/v7/inappmessage/campaigns/get", response(campaigns));
        Object[] answer = new Object[1];
        ((ComponentContainer) sdk.ph.container).configStore.fetchInAppMessages(result -> answer[0] = result);
        Dart.await(() -> answer[0] != null, 5000);
        // From here on, found and counters read the storage the running SDK filled.
        repo = InAppMessageManager.Holder.INSTANCE.repository;
    }

    /** The user leaves the app and comes back. */
    private static void newSession(Sdk sdk) throws InterruptedException {
        Thread.sleep(15);
        sdk.dart.controller.pause();
        Thread.sleep(15);
        sdk.dart.controller.resume();
    }

    /** Tracks the event and returns the html of the in-app message it shows, or null. */
    private static String trigger(String event) {
        // A dialog other than this one after the event means a message was shown; if it is the
        // same dialog, trigger returns null.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivityCompanion.logEvent(event, new JSONObject());
        Dart.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 3000);
        return ShadowDialog.getLatestDialog() == before ? null : html(ShadowDialog.getLatestDialog());
    }

    private static String html(Dialog dialog) {
        // The WebView is the first child of the dialog's content view, and its html is the data of
        // its last loadDataWithBaseURL call, as Robolectric records it.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private String found(String event) {
        DfnInAppMessage message = repo.getInAppMessageByEventName(event);
        return message == null ? null : message.getCampaignId();
    }

    private void counters(String id, int session, int user, long groupStart, int groupCount) {
        ContentValues values = new ContentValues();
        values.put("CurrentFrequencyCapPerSession", session);
        values.put("CurrentFrequencyCapPerUser", user);
        values.put("FrequencyLastGroupStartTime", groupStart);
        values.put("FrequencyLastGroupCount", groupCount);
        // Writes the counters straight into the CurrentFrequency row of the campaign, bypassing
        // the repository's own counting.
        repo.dbHelper.getWritableDatabase().update("CurrentFrequency", values, "CampaignId = ?", new String[]{id});
    }

    private void save(JSONObject... campaigns) throws Exception {
        repo.saveApiResponse(response(campaigns), null);
    }

    private static String response(JSONObject... campaigns) throws Exception {
        // Always status changed and checksum c1, which is why the first test expects c1.
        return new JSONObject().put("data", new JSONObject().put("status", "changed")
                .put("checksum", "c1").put("in_app_messages", new JSONArray(Arrays.asList(campaigns)))).toString();
    }

    private static JSONArray minutes(String day, int start, int end) throws Exception {
        // SimpleDateFormat gives Thu for Thursday; the campaign JSON here spells it Thur.
        return new JSONArray().put(new JSONObject().put("days", new JSONArray().put(day.equals("Thu") ? "Thur" : day))
                .put("start_min", start).put("end_min", end));
    }

    private static String date(long fromNow) {
        // Formats now plus the offset in UTC with the parser's own date pattern, so saved dates
        // parse.
        SimpleDateFormat format = new SimpleDateFormat(ApiResponseParser.DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(System.currentTimeMillis() + fromNow);
    }

    private static JSONObject campaign(String id, int priority, String event) throws Exception {
        // The html is <p>id</p>, so tests can tell from a shown dialog which campaign it came
        // from.
        return new JSONObject().put("campaign_id", id).put("identifier_type", "device_id")
                .put("start_datetime", date(-DAY)).put("end_datetime", date(DAY))
                .put("last_updated_datetime", "2024-05-01T09:00:00.0000000Z")
                .put("timezone_offset", 0).put("timezone_type", "Global").put("type", "modal")
                .put("position", new JSONObject().put("mobile", "center"))
                .put("contents", new JSONObject().put("html", "<p>" + id + "</p>"))
                .put("triggers", new JSONArray().put(new JSONObject().put("evt", event)
                        .put("type", "inappevent").put("priority", priority)));
    }
}
