/*
 * Stores in-app campaigns from a JSON server response in SQLite tables and picks which stored
 * campaign may be shown for an event. saveApiResponse either records only the response settings in
 * dataRegistry, or rebuilds the campaign, trigger and available-time rows while keeping each
 * campaign's frequency and unavailable-day rows and moving their end times forward. At show time,
 * getInAppMessageByEventName and getInAppMessageByTrigger collect the campaigns with an
 * 'inappevent' trigger for the event and rank them by priority and last update. They then return
 * the first one that passes isTimeAvailable (date window, closed day, weekday/minute slot) and
 * isFrequencyAvailable (per-user and per-period caps). All access goes through the single
 * dbHelper.
 */
package io.selvedex.sdk.ui.inappmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnIAMTrigger;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.InAppTriggerKey;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.w.CursorUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.AbxBridge;

/**
 * Reads and writes in-app campaigns across the InAppMessage, Triggers, AvailableTime,
 * CurrentFrequency and UnAvailableTimeTable tables. Related settings are pushed through
 * dataRegistry as ConfigEntry values.
 */
public class InAppMessageRepository {

    /**
     * Source of every readable and writable database handle used here. The table layout and its
     * unique constraints come from InAppMessageDbHelper, so which inserts replace an existing row
     * depends on that class.
     */
    public InAppMessageDbHelper dbHelper;
    /**
     * Receives the checksum, minutes-to-expiry, last-response-time and common-JS-URL settings as
     * ConfigEntry values. The same registry is also handed to the helper.
     */
    public DataRegistry dataRegistry;

    /**
     * The same DataRegistry is passed to the helper and kept here, so both write to one registry.
     */
    public InAppMessageRepository(Context context, DataRegistry dataRegistry) {
        dbHelper = new InAppMessageDbHelper(context, dataRegistry);
        this.dataRegistry = dataRegistry;
    }

    /**
     * Empties all five campaign tables, including the frequency counters and unavailable-day rows
     * that a normal saveApiResponse keeps. Any exception is logged and swallowed. If one delete
     * fails, tables cleared before it stay empty and the settings below are not reset.
     */
    public void clearFrequencyCaps() {
        try {
            deleteAllInAppMessages();
            deleteAllTriggers();
            deleteAllAvailableTime();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int count = db.delete("CurrentFrequency", null, null);
            AbxLog.d("deleteAllCurrentFrequencyCapTable: Deleted row count = " + count, true);
            db.delete("UnAvailableTimeTable", null, null);
            // The minutes-to-expiry setting goes to 0 and the stored checksum to null, so the
            // registry no longer holds the checksum of the data just removed.
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Removes every campaign row, whatever its identifier type. The two methods that follow do the
     * same for Triggers and AvailableTime.
     */
    public void deleteAllInAppMessages() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("InAppMessage", null, null);
        AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + count, true);
    }

    public void deleteAllTriggers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("Triggers", null, null);
        AbxLog.d("deleteAllTriggersTable: Deleted row count = " + count, true);
    }

    public void deleteAllAvailableTime() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("AvailableTime", null, null);
        AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + count, true);
    }

    /**
     * Deletes only rows whose identifier type is exactly "user_id"; rows of any other type stay.
     * The two following methods apply the same filter to Triggers and AvailableTime.
     */
    public void deleteAllUserInAppMessages() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("InAppMessage",
                "InAppIdentifierType" + "=?",
                new String[]{"user_id"});
        AbxLog.d("deleteAllUserInAppMessageTable: Deleted row count = " + count, true);
    }

    public void deleteAllUserTriggers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("Triggers",
                "TriggersIdentifierType" + "=?",
                new String[]{"user_id"});
        AbxLog.d("deleteAllUserTriggersTable: Deleted row count = " + count, true);
    }

    public void deleteAllUserAvailableTime() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete("AvailableTime",
                "AvailableIdentifierType" + "=?",
                new String[]{"user_id"});
        AbxLog.d("deleteAllUserAvailableTimeTable: Deleted row count = " + count, true);
    }


    /**
     * Takes the raw response body and the current user id, which is used only to key
     * CurrentFrequency and UnAvailableTimeTable rows. Malformed JSON, or a JSONException from a
     * required key read with a get method, escapes to the caller. Such an exception can occur
     * after the three campaign tables were already emptied and only some campaigns re-inserted.
     */
    public void saveApiResponse(String apiResponse, String abxUserId) throws JSONException {
        List<String> campaignIdList = new ArrayList<>();
        // Every field below is read with opt methods, so a missing key gives "", 0 or null instead
        // of throwing.
        JSONObject data = ApiResponseParser.optJSONObject(new JSONObject(apiResponse), "data");
        String status = data.optString("status");
        String checksum = data.optString("checksum");
        int minutesToExpiry = data.optInt("minutes_to_expiry");
        String commonJsUrl = data.optString("common_js_url");
        // Either marker means no table is touched and no expired rows are purged. Only the four
        // settings are refreshed, including the current time as last response time.
        if ("unchanged".equals(status) || "__no_active_campaign__".equals(checksum)) {
            if ("unchanged".equals(status)) {
                AbxLog.d("insertApiResponse2Table: inAppMessage Campaign unchanged", true);
            } else {
                AbxLog.d("insertApiResponse2Table: No Active Campaign", true);
            }
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(),
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
        } else {
            // A full refresh clears campaigns, triggers and available times for all identifier
            // types before inserting. CurrentFrequency and UnAvailableTimeTable are not cleared
            // here, so display counters survive a refresh of the same campaign id.
            JSONArray inAppMessage = data.optJSONArray("in_app_messages");
            deleteAllInAppMessages();
            deleteAllTriggers();
            deleteAllAvailableTime();
            // Each element becomes one InAppMessage row, zero or more Triggers rows and at least
            // one AvailableTime row. A non-object element is replaced by an empty object, which
            // then fails the date check and is skipped.
            for (int i = 0; i < inAppMessage.length(); i++) {
                JSONObject api = inAppMessage.optJSONObject(i);
                if (api == null) {
                    api = new JSONObject();
                }
                JSONObject contents = ApiResponseParser.optJSONObject(api, "contents");
                JSONObject frequencyCap = ApiResponseParser.optJSONObject(api, "frequency_cap");
                JSONArray triggers = api.optJSONArray("triggers");
                if (triggers == null) {
                    triggers = new JSONArray();
                }
                JSONArray availableTimes = api.optJSONArray("available_time");
                if (availableTimes == null) {
                    availableTimes = new JSONArray();
                }
                JSONObject extConfig = ApiResponseParser.optJSONObject(api, "ext_config");


                // The parse helpers are external. The check below relies on them returning 0 for a
                // bad start and -1 for a bad end.
                long startTime = ApiResponseParser.parseStartDateTime(api.optString("start_datetime"));
                long endTime = ApiResponseParser.parseEndDateTime(api.optString("end_datetime"));
                String lastUpdatedDateTimeStr = api.optString("last_updated_datetime");
                long lastUpdatedTime = 0;
                // The fraction (seven digits from the server) is cut to milliseconds, and a literal
                // Z must follow. Any other text throws ParseException, which leaves lastUpdatedTime
                // at 0. A new SimpleDateFormat is made per campaign because instances keep parse
                // state.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                try {
                    // Only the first three fraction digits are kept, for example ".1234567Z"
                    // becomes ".123Z". Text with exactly three digits is left unchanged.
                    Date date = dateFormat.parse(lastUpdatedDateTimeStr.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                    if (date != null) {
                        lastUpdatedTime = date.getTime();
                    }
                } catch (ParseException e) {
                    AbxLog.w("getLastUpdatedDateTimeLong: parse Error", true);
                }

                String inAppIdentifierType = api.optString("identifier_type");
                campaignIdList.add(api.optString("campaign_id"));
                // The check treats startTime 0, endTime -1 and lastUpdatedTime 0 as parse
                // failures, and such a campaign is skipped.
                if (startTime == 0 || endTime == -1 || lastUpdatedTime == 0) {
                    AbxLog.d("insertApiResponse2Table: DateTime Parse Error", true);
                    continue;
                }

                // A campaign with no id is dropped, after the date checks and before any row is
                // written for it.
                String campaignId = api.optString("campaign_id");
                if (campaignId.equals("")) {
                    continue;
                }


                // The whole ext_attr object is stored as JSON text, or null when it is absent or
                // not an object.
                String externalAttr = api.optJSONObject("ext_attr") == null ? null
                        : api.getJSONObject("ext_attr").toString();
                // optInt gives 0 when timezone_offset is absent, and isTimeAvailable later adds
                // that value to UTC hours.
                Integer timezoneOffset = api.optInt("timezone_offset");
                String timezoneType = api.optString("timezone_type");
                String type = api.optString("type");
                String position = null;
                // When a position object exists, its "mobile" key is required. Without it,
                // getString throws JSONException out of this method.
                if (api.optJSONObject("position") != null) {
                    position = api.getJSONObject("position").getString("mobile");
                }


                String html = "";
                // Newlines in the HTML become <br>, so "a\nb" is stored as "a<br>b". A non-string
                // html value fails the cast.
                if (!CommonUtils.isNullOrEmpty(contents)) {
                    if (contents.has("html")) {
                        html = (String) contents.get("html");
                        html = html.replace("\n", "<br>");
                    }
                }

                String bgColor = null;
                String overlayColor = null;
                // When a bg_style object is present, both bg_color and overlay_color are required
                // keys.
                if (contents.optJSONObject("bg_style") != null) {
                    bgColor = contents.getJSONObject("bg_style").getString("bg_color");
                    overlayColor = contents.getJSONObject("bg_style").getString("overlay_color");
                }


                // A cap of 0 is read later as "no limit": the session check in
                // isFrequencyAvailable's SQL and the per-user check both skip a 0 cap.
                int frequencyCapPerSession = frequencyCap.optInt("per_session");
                int frequencyCapPerUser = frequencyCap.optInt("per_user");

                int frequencyCapForPeriodInMinutes = 0;
                int frequencyCapForPeriodPerPeriod = 0;
                // Both period values stay 0 unless per_period is an object, and inside it both
                // keys are required.
                if (frequencyCap.optJSONObject("per_period") != null) {
                    frequencyCapForPeriodInMinutes = frequencyCap.getJSONObject("per_period").getInt("period_in_minutes");
                    frequencyCapForPeriodPerPeriod = frequencyCap.getJSONObject("per_period").getInt("per_period");
                }

                String extConfigJson = extConfig.toString();


                //InAppMessage Table
                SQLiteDatabase db1 = dbHelper.getWritableDatabase();
                ContentValues values1 = new ContentValues();
                values1.put("InAppIdentifierType", inAppIdentifierType);
                values1.put("CampaignId", campaignId);
                values1.put("ExternalAttr", externalAttr);
                values1.put("TimezoneOffset", timezoneOffset);
                values1.put("TimezoneType", timezoneType);
                values1.put("Position", position);
                values1.put("Type", type);
                values1.put("html", html);
                values1.put("BgStyleBgColor", bgColor);
                values1.put("BgStyleOverlayColor", overlayColor);
                values1.put("FrequencyCapPerSession", frequencyCapPerSession);
                values1.put("FrequencyCapPerUser", frequencyCapPerUser);
                values1.put("FrequencyCapForPeriodInMinutes", frequencyCapForPeriodInMinutes);
                values1.put("FrequencyCapForPeriodPerPeriod", frequencyCapForPeriodPerPeriod);
                values1.put("StartDateTime", startTime);
                values1.put("EndDateTime", endTime);

                values1.put("LastUpdatedTime", lastUpdatedTime);

                values1.put("ExtConfig", extConfigJson);

                // CONFLICT_REPLACE means a clash on a unique constraint overwrites the old row
                // instead of failing. A failed insert is only logged, and the loop continues with
                // the trigger rows.
                long newRowId1 = db1.insertWithOnConflict("InAppMessage", null, values1, SQLiteDatabase.CONFLICT_REPLACE);
                if (newRowId1 == -1) {
                    AbxLog.d("Insert to InAppMessageTable fail", true);
                } else {
                    AbxLog.d("Insert Success, newRowId in InAppMessageTable : " + newRowId1, true);
                }


                //Triggers Table
                for (int j = 0; j < triggers.length(); j++) {

                    // Each trigger element must be a JSON object or getJSONObject throws. Its
                    // fields are optional and default to "" or 0.
                    JSONObject trigger = triggers.getJSONObject(j);
                    String triggersEvtName = trigger.optString("evt");
                    String triggersType = trigger.optString("type");
                    int priority = trigger.optInt("priority");
                    // The event-property filter is stored as raw text. It is "" when absent, and
                    // InAppTriggerKey.matchesEventProperties later checks against it.
                    String evtProperties = trigger.optString("evt_properties");

                    SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                    ContentValues values2 = new ContentValues();
                    values2.put("CampaignId", campaignId);
                    values2.put("Type", triggersType);
                    values2.put("EventName", triggersEvtName);
                    values2.put("Priority", priority);
                    values2.put("evt_properties", evtProperties);
                    values2.put("TriggersIdentifierType", inAppIdentifierType);

                    long newRowId2 = db2.insertWithOnConflict("Triggers", null, values2, SQLiteDatabase.CONFLICT_REPLACE);
                    if (newRowId2 == -1) {
                        AbxLog.d("Insert to TriggersTable fail", true);
                    } else {
                        AbxLog.d("Insert Success, newRowId in TriggersTable : " + newRowId2, true);
                    }
                }

                //AvailableTime Table
                if (availableTimes.length() == 0) {

                    String availableDay = "all";
                    int availableStartMin = 0;
                    int availableEndMin = 0;

                    insertAvailableTime(campaignId, availableDay, availableStartMin, availableEndMin, inAppIdentifierType);

                } else {

                    for (int j = 0; j < availableTimes.length(); j++) {

                        JSONObject availableTime = availableTimes.getJSONObject(j);

                        // Each time entry expands into one row per listed day, all sharing the
                        // same minute range. For example, days ["Mon","Tue"] with 540..1080 gives
                        // two rows covering 09:00 to 18:00. The days, start_min and end_min keys
                        // are required.
                        JSONArray availableDays = availableTime.getJSONArray("days");

                        for (int k = 0; k < availableDays.length(); k++) {

                            String availableDay = availableDays.getString(k);
                            int availableStartMin = availableTime.getInt("start_min");
                            int availableEndMin = availableTime.getInt("end_min");

                            insertAvailableTime(campaignId, availableDay, availableStartMin, availableEndMin, inAppIdentifierType);
                        }
                    }
                }

                //==============================================================================================
                //CurrentFrequency Table
                // no row for the campaign (and the user, for user_id campaigns) -> insert
                // row exists -> update FrequencyEndDateTime
                //==============================================================================================
                SQLiteDatabase dbf = dbHelper.getReadableDatabase();
                // The existence check is per campaign, and for user_id campaigns per campaign and
                // user, so other users' counters do not count as a match.
                String isCurrentFrequencyExistQuery = "SELECT * FROM CurrentFrequency WHERE CampaignId = ?";
                String[] isCurrentFrequencyExistArgs = {campaignId};
                if (inAppIdentifierType.equals("user_id")) {
                    isCurrentFrequencyExistQuery = "SELECT * FROM CurrentFrequency WHERE CampaignId = ? AND FrequencyUserId = ?";
                    // String.valueOf turns a null user id into the text "null", while the inserts
                    // below store "" for a null or empty id.
                    isCurrentFrequencyExistArgs = new String[]{campaignId, String.valueOf(abxUserId)};
                }
                AbxLog.d("isCurrentFrequencyExistQuery: " + isCurrentFrequencyExistQuery, true);
                boolean isCurrentFrequencyExist = false;
                Cursor cursorf = dbf.rawQuery(isCurrentFrequencyExistQuery, isCurrentFrequencyExistArgs);
                try {
                    while (cursorf.moveToNext()) {
                        isCurrentFrequencyExist = true;
                        break;
                    }
                } finally {
                    CursorUtils.close(cursorf);
                }


                // A new counter row starts with zero session count, user count, group start and
                // group count. A group start of 0 makes the first period window already over in
                // isFrequencyAvailable.
                if (!isCurrentFrequencyExist) {

                    insertCurrentFrequency(campaignId, 0,
                            0, 0, 0, inAppIdentifierType, abxUserId, endTime);

                } else {
                    SQLiteDatabase dbu1 = dbHelper.getWritableDatabase();
                    ContentValues valuesf = new ContentValues();
                    valuesf.put("FrequencyEndDateTime", endTime);


                    // The update matches on CampaignId alone, so the new end time is written to
                    // every user's counter row for that campaign, not only the current user's.
                    int countu = dbu1.update("CurrentFrequency", valuesf,
                            "CampaignId= ?", new String[]{campaignId});
                    if (countu == -1) {
                        AbxLog.d("updateFrequencyEndTime Fail!", true);
                    } else {
                        AbxLog.d("updateFrequencyEndTime SUCCESS", true);
                    }
                }
//==============================================================================================


                //==============================================================================================
                //UnavailableTimeTable
                // no row for the campaign (and the user, for user_id campaigns) -> insert
                // row exists -> update UnavailableEndDateTime
                //==============================================================================================
                SQLiteDatabase dbf2 = dbHelper.getReadableDatabase();
                // This mirrors the CurrentFrequency check above, using the UnavailableUserId
                // column for user_id campaigns.
                String isUnavailableInfoExistQuery = "SELECT * FROM UnAvailableTimeTable WHERE CampaignId = ?";
                String[] isUnavailableInfoExistArgs = {campaignId};
                if (inAppIdentifierType.equals("user_id")) {
                    isUnavailableInfoExistQuery = "SELECT * FROM UnAvailableTimeTable WHERE CampaignId = ? AND UnavailableUserId = ?";
                    isUnavailableInfoExistArgs = new String[]{campaignId, String.valueOf(abxUserId)};
                }
                AbxLog.d("isUnavailableInfoExist: " + isUnavailableInfoExistQuery, true);
                boolean isUnavailableInfoExist = false;
                Cursor cursorf2 = dbf2.rawQuery(isUnavailableInfoExistQuery, isUnavailableInfoExistArgs);
                try {
                    while (cursorf2.moveToNext()) {
                        isUnavailableInfoExist = true;
                        break;
                    }
                } finally {
                    CursorUtils.close(cursorf2);
                }


                //insert or update Unavailable info with EndDateTime
                if (!isUnavailableInfoExist) {
                    //insert Case
                    SQLiteDatabase db4 = dbHelper.getWritableDatabase();
                    ContentValues values4 = new ContentValues();

                    // A new row starts with no closed day (empty UnavailableDay) and time 0. The
                    // campaign end time is kept so the purge below can drop the row later.
                    values4.put("CampaignId", campaignId);
                    values4.put("UnavailableDay", "");
                    values4.put("UnavailableTime", 0);
                    values4.put("UnavailableEndDateTime", endTime);
                    values4.put("UnavailableIdentifierType", inAppIdentifierType);
                    // empty string when there is no user id
                    if (CommonUtils.isNullOrEmpty(abxUserId)) {
                        values4.put("UnavailableUserId", "");
                    } else {
                        values4.put("UnavailableUserId", abxUserId);
                    }

                    long newRowId4 = db4.insertWithOnConflict("UnAvailableTimeTable", null, values4, SQLiteDatabase.CONFLICT_REPLACE);
                    if (newRowId4 == -1) {
                        AbxLog.d("Insert to UnAvailableTimeTable fail", true);
                    } else {
                        AbxLog.d("Insert Success, newRowId in UnAvailableTimeTable : " + newRowId4, true);
                    }

                } else {
                    //EndDateTime update Case
                    SQLiteDatabase dbu2 = dbHelper.getWritableDatabase();
                    ContentValues valuesf2 = new ContentValues();
                    valuesf2.put("UnavailableEndDateTime", endTime);


                    // As with CurrentFrequency, the update matches on CampaignId only and changes
                    // every user's row for the campaign.
                    int countu2 = dbu2.update("UnAvailableTimeTable", valuesf2,
                            "CampaignId= ?", new String[]{campaignId});
                    if (countu2 == -1) {
                        AbxLog.d("updateUnavailableEndTime Fail!", true);
                    } else {
                        AbxLog.d("updateUnavailableEndTime SUCCESS", true);
                    }
                }
//==============================================================================================

            }
            // The settings are written only after all campaigns were processed. An exception
            // during the loop therefore leaves the previous checksum in place.
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(),
                            5,
                            InAppMessageRepository.class.getName(),
                            true));
            dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl,
                            5,
                            InAppMessageRepository.class.getName(),
                            true));


            {
                // 864,000,000 ms is 10 days, so the cutoff is now minus 10 days. This purge runs
                // only on the full-refresh path.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // 10 days ago
                long expiredCheckTimeMillis = System.currentTimeMillis() - 864000000L;
                AbxLog.d("deleteAllCurrentFrequencyCapTable: expiredCheckTimeMillis = " + expiredCheckTimeMillis, true);

                //==============================================================================================
                // UnAvailableTimeTable, CurrentFrequency: delete rows whose end time is older than 10 days
                //==============================================================================================
                int countue = db.delete("UnAvailableTimeTable",
                        "UnavailableEndDateTime" + "<= " + expiredCheckTimeMillis + " AND UnavailableEndDateTime != 0", null);
                AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted unavailable row count = " + countue, true);
                int countfe = db.delete("CurrentFrequency",
                        "FrequencyEndDateTime" + "<= " + expiredCheckTimeMillis + " AND FrequencyEndDateTime != 0", null);
                AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted frequency row count = " + countfe, true);
            }


        }

    }

    /**
     * Returns the first campaign, in priority order, that has an 'inappevent' trigger for
     * eventName and passes the time check, then has a stored row, then passes the frequency check.
     * Returns null when none qualifies. Event properties are not considered here.
     */
    public DfnInAppMessage getInAppMessageByEventName(String eventName) {
        HashMap<String, Pair<Long, Long>> campaignIdListFromTriggerEventName = new HashMap<>();
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        //CampaignId && EventName -> 여러개 결과
        String query1 = "SELECT Triggers.CampaignId, Triggers.Priority, InAppMessage.LastUpdatedTime FROM Triggers"
                + " JOIN InAppMessage ON Triggers.CampaignId = InAppMessage.CampaignId"
                + " WHERE Triggers.EventName = ? AND Triggers.Type = 'inappevent'";
        // The query joins InAppMessage, so triggers whose campaign has no InAppMessage row never
        // reach the candidate list.
        AbxLog.d("getCampaignIdFromTriggerEventName query:" + query1, true);
        Cursor cursor1 = db1.rawQuery(query1, new String[]{String.valueOf(eventName)});
        while (cursor1.moveToNext()) {
            // The map is keyed by campaign id. When one campaign has several triggers for the
            // event, the last row read sets its priority.
            campaignIdListFromTriggerEventName.put(
                    cursor1.getString(cursor1.getColumnIndex("CampaignId")),
                    new Pair<>(cursor1.getLong(cursor1.getColumnIndex("Priority")), cursor1.getLong(cursor1.getColumnIndex("LastUpdatedTime")))
            );
        }
        CursorUtils.close(cursor1);
        // The sorted list orders campaigns by higher Priority first and then by newer
        // LastUpdatedTime.
        List<String> sortedCampaignList = sortCampaignIdsByPriority(campaignIdListFromTriggerEventName);


        for (String sortedCampaignId : sortedCampaignList) {
            // isTimeAvailable runs first and can clear the campaign's closed-day markers as a side
            // effect, even if the campaign is then rejected by the frequency check.
            boolean isTimeAvailable = isTimeAvailable(sortedCampaignId);
            if (isTimeAvailable) {
                // skip campaigns without a stored InAppMessage
                DfnInAppMessage inAppMessage = getInAppMessageByCampaignId(sortedCampaignId);
                if (inAppMessage == null) {
                    AbxLog.d("getInAppMessageByCampaignId Fail, campaignId = " + sortedCampaignId, true);
                    continue;
                }

                // The frequency check needs a CurrentFrequency row. A campaign saved without one
                // is skipped here.
                boolean isFrequencyAvailable = isFrequencyAvailable(sortedCampaignId);
                if (!isFrequencyAvailable) {
                    continue;
                }
                AbxLog.d("getInAppMessageByCampaignId Success, campaignId = " + sortedCampaignId, true);
                return inAppMessage;
            }
        }
        AbxLog.d("getInAppMessageByCampaignId Fail, No Valid InAppMessage", true);
        return null;
    }

    /**
     * Sorts keys descending by the first value (priority), and breaks ties descending by the
     * second value (last update time). For example, A(2,100), B(5,50), C(5,80) sorts to C, B, A.
     */
    public ArrayList<String> sortCampaignIdsByPriority(HashMap<String, Pair<Long, Long>> map) {

        ArrayList<String> keys = new ArrayList<>(map.keySet());

        Collections.sort(keys, (s1, s2) -> {
            Pair<Long, Long> pair1 = map.get(s1);
            Pair<Long, Long> pair2 = map.get(s2);
            if (pair1 != null && pair2 != null) {
                // Long.equals compares the priority values. Comparing the boxed Longs with ==
                // would compare object identity.
                if (pair1.first.equals(pair2.first)) {
                    if (pair1.second < pair2.second) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (pair1.first < pair2.first) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else {
                // A missing map value is logged and the first key is ordered after the second.
                // Keys taken from the map's own key set normally all have values.
                AbxLog.e("sorMapByValue null value error", true);
                return 1;
            }
        });

        return keys;
    }

    /**
     * Reads one InAppMessage row by campaign id, or returns null when there is none. The returned
     * message always carries an empty trigger list; getTriggers loads triggers separately.
     */
    public DfnInAppMessage getInAppMessageByCampaignId(String campaignId) {
        DfnInAppMessage inAppMessage = null;
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();

        String[] projection = {
                "CampaignId",
                "TimezoneOffset",
                "TimezoneType",
                "Type",
                "Position",
                "html",
                "BgStyleBgColor",
                "BgStyleOverlayColor",
                "StartDateTime",
                "EndDateTime",
                "ExternalAttr",
                "ExtConfig",
                "InAppIdentifierType"
        };

        String whereClause = "CampaignId" + " = ? ";
        String[] selectionArgs = {campaignId};

        Cursor cursor2 = db2.query(
                "InAppMessage",
                projection,
                whereClause,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor2.moveToNext()) {
            // TimezoneOffset and TimezoneType are in the projection but not passed to
            // DfnInAppMessage.
            inAppMessage = new DfnInAppMessage(
                    campaignId,
                    cursor2.getString(cursor2.getColumnIndex("Type")),
                    cursor2.getString(cursor2.getColumnIndex("Position")),
                    cursor2.getString(cursor2.getColumnIndex("InAppIdentifierType")),
                    cursor2.getString(cursor2.getColumnIndex("html")),
                    cursor2.getString(cursor2.getColumnIndex("BgStyleBgColor")),
                    cursor2.getString(cursor2.getColumnIndex("BgStyleOverlayColor")),
                    cursor2.getLong(cursor2.getColumnIndex("StartDateTime")),
                    cursor2.getLong(cursor2.getColumnIndex("EndDateTime")),
                    cursor2.getString(cursor2.getColumnIndex("ExternalAttr")),
                    cursor2.getString(cursor2.getColumnIndex("ExtConfig")),
                    new ArrayList<>()
            );
        }
        CursorUtils.close(cursor2);
        return inAppMessage;
    }

    /**
     * Lists a campaign's triggers of every type, without evt_properties. Any exception, including
     * a failed query, is swallowed, and the triggers collected up to that point are returned.
     */
    public List<DfnIAMTrigger> getTriggers(String campaignId) {
        ArrayList<DfnIAMTrigger> triggers = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //CampaignId로 Triggers 모두 SELECT
        String query4 = "SELECT Triggers.Type, Triggers.EventName, Triggers.Priority FROM Triggers WHERE Triggers.CampaignId = ?";
        AbxLog.d("getTriggers query:" + query4, true);
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor4 = db.rawQuery(query4, new String[]{String.valueOf(campaignId)})) {
            while (cursor4.moveToNext()) {
                triggers.add(
                        new DfnIAMTrigger(
                                cursor4.getString(cursor4.getColumnIndex("Type")),
                                CommonUtils.convertNullStringToNull(cursor4.getString(cursor4.getColumnIndex("EventName"))),
                                cursor4.getInt(cursor4.getColumnIndex("Priority"))
                        )
                );
            }
        } catch (Exception e) {
            //NOP
        }
        return triggers;
    }

    /**
     * Answers whether the campaign may be shown at this moment. It requires a stored InAppMessage
     * row with TimezoneType "Global" or "Local", no closed day equal to today, a current time
     * inside the start/end window, and an AvailableTime row for today's weekday and minute or an
     * "all" row. Every failure is logged and returns false.
     */
    public boolean isTimeAvailable(String campaignId) {
        SQLiteDatabase db4 = dbHelper.getReadableDatabase();
        String abxUserId = AbxBridge.getUserId();

        // start/end time and timezone of the campaign
        String InAppMessageTableQuery = "SELECT TimezoneOffset, TimezoneType, StartDateTime, EndDateTime FROM InAppMessage WHERE CampaignId = ?";
        long currentTime = System.currentTimeMillis();
        long startTime;
        long endTime;
        String day;
        String UnavailableDay = null;
        int min;
        String UnavailableIdentifierType;
        String UnavailableUserId;

        // Both cursors are opened before the try and are closed only in the outer finally, which
        // covers every return path.
        Cursor cursor6 = db4.rawQuery(InAppMessageTableQuery, new String[]{String.valueOf(campaignId)});

        //UnAvailable Time
        String UnavailableInfoQuery = "SELECT UnavailableDay, UnavailableTime, UnavailableIdentifierType, UnavailableUserId FROM UnAvailableTimeTable WHERE CampaignId = ?";
        // The last qualifying row wins. A user_id row counts only for the current user; rows of
        // other identifier types count for everyone. A null UnavailableIdentifierType makes equals
        // throw before the try, so that exception reaches the caller.
        Cursor cursor8 = db4.rawQuery(UnavailableInfoQuery, new String[]{String.valueOf(campaignId)});
        while (cursor8.moveToNext()) {
            UnavailableIdentifierType = cursor8.getString(cursor8.getColumnIndex("UnavailableIdentifierType"));
            UnavailableUserId = cursor8.getString(cursor8.getColumnIndex("UnavailableUserId"));
            if (UnavailableIdentifierType.equals("user_id")) {
                if (abxUserId != null && abxUserId.equals(UnavailableUserId)) {
                    UnavailableDay = cursor8.getString(cursor8.getColumnIndex("UnavailableDay"));
                    cursor8.getLong(cursor8.getColumnIndex("UnavailableTime"));
                }
            } else {
                UnavailableDay = cursor8.getString(cursor8.getColumnIndex("UnavailableDay"));
                cursor8.getLong(cursor8.getColumnIndex("UnavailableTime"));
            }

        }


        try {
            int timezoneOffset;
            String timezoneType;
            // A campaign with no InAppMessage row ends here with false.
            if (!cursor6.moveToNext()) {
                throw new Exception("isCampaignIdTimeAvailable: campaignId dateTime inAvailable");
            }
            startTime = cursor6.getLong(cursor6.getColumnIndex("StartDateTime"));
            endTime = cursor6.getLong(cursor6.getColumnIndex("EndDateTime"));
            timezoneType = cursor6.getString(cursor6.getColumnIndex("TimezoneType"));
            timezoneOffset = cursor6.getInt(cursor6.getColumnIndex("TimezoneOffset"));
            // "Global" computes weekday and minute in UTC shifted by the stored whole-hour offset.
            // "Local" uses the device time zone.
            if (timezoneType.equals("Global")) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The weekday comes from the current instant shifted by offset hours, so it
                // changes at local midnight for that offset. For example, UTC Mon 23:30 with
                // offset +9 gives "Tue".
                day = dayFormat.format(System.currentTimeMillis() + 3600000 * timezoneOffset);
                // The next lines give the minute of day. Example: UTC 23:30 with offset +9 gives
                // (32*60+30)%1440 = 510, which is 08:30. UTC 01:10 with offset -5 gives -230, and
                // the added 1440 turns it into 1210, which is 20:10.
                int _min = c.get(Calendar.MINUTE);
                // minute of the day at the campaign's offset, kept within 0..1439
                min = (((c.get(Calendar.HOUR_OF_DAY) + timezoneOffset) * 60 + _min) % 1440 + 1440) % 1440;
            } else if (timezoneType.equals("Local")) {
                // The day and minute both come from the device's default time zone, with no offset
                // applied.
                Calendar c = Calendar.getInstance();
                day = new SimpleDateFormat("EE", Locale.ENGLISH).format(System.currentTimeMillis());
                int _min = c.get(Calendar.MINUTE);
                min = _min + (c.get(Calendar.HOUR_OF_DAY) * 60);
            } else {
                throw new Exception("isCampaignIdTimeAvailable: invalid timezoneOffset: " + timezoneOffset);
            }
            try {
                // A matching closed day blocks the campaign for the whole of that weekday,
                // whatever the minute.
                if (day.equals(UnavailableDay)) {
                    throw new Exception("isCampaignIdTimeAvailable: one day close ");
                } else {
                    // On any other day, this clears the closed-day marker of every row for the
                    // campaign, across all users. After this, a check later in the same day passes
                    // the closed-day test.
                    updateUnavailableTime(campaignId, "", 0L);
                }

                // The time-window checks run after the closed-day marker was already reset.
                if (currentTime < startTime) {
                    throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis is earlier than startDateTime");
                }
                // An EndDateTime of 0 is treated as having no end.
                if (endTime < currentTime && endTime != 0) {
                    throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis over endDateTime");
                }
                // The English short name "Thu" is rewritten as "Thur" so it matches the
                // AvailableTime Day values. The other days are compared as formatted.
                if (day.equals("Thu")) {
                    day = "Thur";
                }
                AbxLog.d("currentDay: " + day + ", currentMin: " + min, true);
                // AND binds tighter than OR inside the parentheses. A row matches either when it
                // is today with StartMin <= min <= EndMin, or when its Day is 'all'. Both bounds
                // are inclusive, so a range of 540..1080 accepts minute 1080.
                String timeAvailableQuery = "SELECT * FROM AvailableTime WHERE AvailableTime.CampaignId = ? "
                        + " AND (AvailableTime.Day = '" + day + "' AND AvailableTime.StartMin <= " + min
                        + " AND AvailableTime.EndMin >= " + min
                        + " OR AvailableTime.Day = 'all')";

                Cursor cursorAvailable = db4.rawQuery(timeAvailableQuery, new String[]{String.valueOf(campaignId)});
                try {
                    // Any matching row is enough; the number of matching rows does not matter.
                    return cursorAvailable.moveToNext();
                } finally {
                    CursorUtils.close(cursorAvailable);
                }

            } catch (Exception e) {
                AbxLog.w(e.toString(), true);
                return false;
            }
        } catch (Exception e) {
            AbxLog.w(e.toString(), true);
            return false;
        } finally {
            CursorUtils.close(cursor6);
            CursorUtils.close(cursor8);
        }
    }

    /**
     * Returns true only when a counter row for the campaign passes the per-user cap and the
     * per-period cap. Returns false when no joined row passes the session filter in the SQL, when
     * every row belongs to a different user of a user_id campaign, or when any row fails a cap.
     * Each decision is signalled by throwing, and the catch turns it into the result.
     */
    public boolean isFrequencyAvailable(String campaignId) {

        SQLiteDatabase db5 = dbHelper.getReadableDatabase();
        String abxUserId = AbxBridge.getUserId();
        String userId = null;
        // The session cap is enforced here in SQL. A counter row whose session count has reached a
        // non-zero FrequencyCapPerSession is not returned at all.
        String currentFrequencycampaignIdQuery = ""
                + "SELECT FrequencyLastGroupCount, FrequencyLastGroupStartTime, CurrentFrequencyCapPerSession,"
                + " CurrentFrequencyCapPerUser, FrequencyUserId, FrequencyCapForPeriodInMinutes,"
                + " FrequencyCapForPeriodPerPeriod, FrequencyCapPerSession, InAppIdentifierType, FrequencyCapPerUser"
                + " FROM CurrentFrequency"
                + " JOIN InAppMessage"
                + " ON CurrentFrequency.CampaignId = InAppMessage.CampaignId"
                + " WHERE CurrentFrequency.CampaignId = ? "
                + " AND"
                + " (CurrentFrequency.CurrentFrequencyCapPerSession "
                + " < InAppMessage.FrequencyCapPerSession"
                + " OR InAppMessage.FrequencyCapPerSession = 0 )";
        int currentFrequencyPerUser = 0;
        int frequencyCapPerUser = 0;
        int frequencyCapForPeriodInMinutes = 0;
        int frequencyCapForPeriodPerPeriod = 0;
        long frequencyLastGroupStartTime = 0;
        int frequencyLastGroupCount = 0;
        String identifierType;
        // the check ends by throwing; only this message means the frequency is available
        String frequencyValidMessage = "isCampaignIdFrequencyAvailable: frequency is valid";
        AbxLog.d("isCampaignIdFrequencyAvailableQuery: " + currentFrequencycampaignIdQuery, true);

        // rawQuery is outside the try. If it fails, the exception reaches the caller and no cursor
        // needs closing.
        Cursor cursor5 = db5.rawQuery(currentFrequencycampaignIdQuery, new String[]{String.valueOf(campaignId)});
        try {
            // Every branch that evaluates a row throws, so at most one row is fully evaluated.
            // Only user_id rows for another user let the loop move to the next row.
            while (cursor5.moveToNext()) {

                frequencyLastGroupStartTime = cursor5.getLong(cursor5.getColumnIndex("FrequencyLastGroupStartTime"));
                frequencyLastGroupCount = cursor5.getInt(cursor5.getColumnIndex("FrequencyLastGroupCount"));

                currentFrequencyPerUser = cursor5.getInt(cursor5.getColumnIndex("CurrentFrequencyCapPerUser"));
                frequencyCapForPeriodInMinutes = cursor5.getInt(cursor5.getColumnIndex("FrequencyCapForPeriodInMinutes"));
                frequencyCapForPeriodPerPeriod = cursor5.getInt(cursor5.getColumnIndex("FrequencyCapForPeriodPerPeriod"));

                frequencyCapPerUser = cursor5.getInt(cursor5.getColumnIndex("FrequencyCapPerUser"));

                long currentTimeMillis = System.currentTimeMillis();


                identifierType = cursor5.getString(cursor5.getColumnIndex("InAppIdentifierType"));
                userId = cursor5.getString(cursor5.getColumnIndex("FrequencyUserId"));

                // A null identifier type is handled like a non-user campaign: the caps are checked
                // without comparing user ids.
                if (identifierType != null && identifierType.equals("user_id")) {
                    if (abxUserId != null && abxUserId.equals(userId)) {

                        // A per-user cap of 0 means no per-user limit. With a cap of 3, counts
                        // 0..2 pass and 3 blocks.
                        if (frequencyCapPerUser != 0) {
                            if (currentFrequencyPerUser >= frequencyCapPerUser) {
                                throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
                            }
                        }
                        if (frequencyCapForPeriodPerPeriod != 0) {
                            // The window runs from the last group start for the configured
                            // minutes. For example, a start of T with 60 minutes ends at T +
                            // 3,600,000 ms. A group start of 0 puts the end far in the past, so
                            // the window counts as over.
                            long periodEndTimeMillis = frequencyLastGroupStartTime + ((long) frequencyCapForPeriodInMinutes * 60000);

                            // Once the window has passed, the old group count no longer applies
                            // and the campaign is available.
                            if (periodEndTimeMillis < currentTimeMillis) {
                                throw new Exception(frequencyValidMessage);
                            }
                            if (frequencyLastGroupCount >= frequencyCapForPeriodPerPeriod) {
                                throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
                            }
                            throw new Exception(frequencyValidMessage);
                        } else {
                            throw new Exception(frequencyValidMessage);
                        }
                    }
                } else {
                    // This branch repeats the user_id checks for campaigns that are not
                    // user-scoped, without the user id match.
                    if (frequencyCapPerUser != 0) {
                        if (currentFrequencyPerUser >= frequencyCapPerUser) {
                            throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
                        }
                    }
                    if (frequencyCapForPeriodPerPeriod != 0) {
                        long periodEndTimeMillis = frequencyLastGroupStartTime + ((long) frequencyCapForPeriodInMinutes * 60000);
                        if (periodEndTimeMillis < currentTimeMillis) {
                            throw new Exception(frequencyValidMessage);
                        }
                        if (frequencyLastGroupCount >= frequencyCapForPeriodPerPeriod) {
                            throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
                        }
                        throw new Exception(frequencyValidMessage);
                    } else {
                        throw new Exception(frequencyValidMessage);
                    }
                }
            }
        } catch (Exception e) {
            AbxLog.w(e.toString(), true);
            // Any other exception, including a failed column read, also ends up here with a
            // different message and yields false.
            return frequencyValidMessage.equals(e.getMessage());
        } finally {
            CursorUtils.close(cursor5);
        }
        // Reached only when the loop ends without throwing, meaning there was no qualifying row
        // for this user.
        return false;
    }

    /**
     * Sets the closed day and time on every UnAvailableTimeTable row of the campaign, for all
     * users at once. In this class the only call passes "" and 0, which clears the closed day.
     */
    public void updateUnavailableTime(String campaignId, String day, long time) {
        SQLiteDatabase db7 = dbHelper.getWritableDatabase();
        ContentValues values7 = new ContentValues();

        values7.put("UnavailableDay", day);
        values7.put("UnavailableTime", time);


        String whereClause = "CampaignId" + "= ? ";

        String[] whereArgs = {campaignId};

        db7.update("UnAvailableTimeTable", values7, whereClause, whereArgs);
    }

    /**
     * Writes one weekday slot, or one "all" slot. StartMin and EndMin are minutes of the day that
     * isTimeAvailable compares inclusively.
     */
    public void insertAvailableTime(String campaignId, String availableDay, int availableStartMin, int availableEndMin, String inAppIdentifierType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CampaignId", campaignId);
        values.put("Day", availableDay);
        values.put("StartMin", availableStartMin);
        values.put("EndMin", availableEndMin);
        values.put("AvailableIdentifierType", inAppIdentifierType);

        // A failed insert is only logged and the caller is not told. isTimeAvailable then finds no
        // slot for that day.
        long newRowId = db.insertWithOnConflict("AvailableTime", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1) {
            AbxLog.d("insert to AvailableTimeTable fail", true);
        } else {
            AbxLog.d("Insert Success, newRowId in AvailableTimeTable : " + newRowId, true);
        }
    }

    /**
     * Creates the counter row that isFrequencyAvailable requires; a campaign without one is never
     * shown. saveApiResponse calls it with all counters at 0.
     */
    public void insertCurrentFrequency(String campaignId, int frequencyCapPerSession, int frequencyCapPerUser,
                                       long frequencyLastGroupStartTime, int frequencyLastGroupCount, String identifierType,
                                       String abxUserId, long endDateTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CampaignId", campaignId);
        values.put("CurrentFrequencyCapPerSession", frequencyCapPerSession);
        values.put("CurrentFrequencyCapPerUser", frequencyCapPerUser);
        values.put("FrequencyLastGroupStartTime", frequencyLastGroupStartTime);
        values.put("FrequencyLastGroupCount", frequencyLastGroupCount);
        values.put("FrequencyIdentifierType", identifierType);
        values.put("FrequencyEndDateTime", endDateTime);
        // empty string when there is no user id
        if (CommonUtils.isNullOrEmpty(abxUserId)) {
            values.put("FrequencyUserId", "");
        } else {
            values.put("FrequencyUserId", abxUserId);
        }

        // With CONFLICT_REPLACE, a clash on a unique constraint replaces the existing counter row,
        // which also resets its counts to the values passed in.
        long newRowId = db.insertWithOnConflict("CurrentFrequency", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1) {
            AbxLog.d("insert to CurrentFrequencyCapTable fail", true);
        } else {
            AbxLog.d("Insert Success, newRowId in CurrentFrequencyCapTable : " + newRowId, true);
        }
    }

    /**
     * Like getInAppMessageByEventName, but each trigger is kept as its own candidate and filtered
     * by its stored event-property condition before the time and frequency checks. Returns null
     * when nothing matches or nothing passes.
     */
    public DfnInAppMessage getInAppMessageByTrigger(String eventName, JSONObject eventProperties) {
        HashMap<InAppTriggerKey, Pair<Long, Long>> triggerListFromTriggerEventName = new HashMap<>();
        SQLiteDatabase db1 = dbHelper.getReadableDatabase();

        String currentTriggerQuery = ""
                + "SELECT Triggers.CampaignId, Triggers.Type, Triggers.EventName, Triggers.Priority, Triggers.evt_properties,"
                + " InAppMessage.LastUpdatedTime"
                + " FROM Triggers"
                + " JOIN InAppMessage"
                + " ON Triggers.CampaignId = InAppMessage.CampaignId"
                + " WHERE Triggers.EventName = ?"
                + " AND Triggers.Type = 'inappevent'";

        AbxLog.d("getTriggersByEventName query:" + currentTriggerQuery, true);
        Cursor cursor1 = db1.rawQuery(currentTriggerQuery, new String[]{String.valueOf(eventName)});
        while (cursor1.moveToNext()) {
            // Each row becomes an InAppTriggerKey carrying its own evt_properties. The Pair
            // repeats its priority and update time so the shared sort order can be used.
            triggerListFromTriggerEventName.put(
                    new InAppTriggerKey(
                            cursor1.getString(cursor1.getColumnIndex("CampaignId")),
                            cursor1.getString(cursor1.getColumnIndex("Type")),
                            cursor1.getString(cursor1.getColumnIndex("EventName")),
                            cursor1.getInt(cursor1.getColumnIndex("Priority")),
                            cursor1.getString(cursor1.getColumnIndex("evt_properties")),
                            cursor1.getLong(cursor1.getColumnIndex("LastUpdatedTime"))
                    ),
                    new Pair<>(cursor1.getLong(cursor1.getColumnIndex("Priority")), cursor1.getLong(cursor1.getColumnIndex("LastUpdatedTime")))
            );
        }
        CursorUtils.close(cursor1);


        // The same ordering as sortCampaignIdsByPriority is applied: higher priority first, then
        // newer update time.
        ArrayList<InAppTriggerKey> sortedKeyList = sortTriggersByPriority(triggerListFromTriggerEventName);

        // With no candidate triggers the method returns before evaluating any event properties.
        if (CommonUtils.isNullOrEmpty(sortedKeyList)) {
            return null;
        }
        // the filtered list keeps the priority order, so it needs no new sort
        ArrayList<InAppTriggerKey> matchingTriggers = new ArrayList<>();
        for (InAppTriggerKey checkTrigger : sortedKeyList) {
            // eventProperties is passed as given to each trigger's own matching rule.
            if (checkTrigger.matchesEventProperties(eventProperties)) {
                matchingTriggers.add(checkTrigger);
            }
        }

        if (CommonUtils.isNullOrEmpty(matchingTriggers)) {
            return null;
        }

        for (InAppTriggerKey key : matchingTriggers) {
            String keyCampaignId = key.campaignId;
            // A campaign with several matching triggers may be checked more than once.
            // isTimeAvailable runs first and may clear closed-day markers before the frequency
            // check rejects the campaign.
            if (!isTimeAvailable(keyCampaignId) || !isFrequencyAvailable(keyCampaignId)) {
                continue;
            }
            // The first campaign that passes is returned directly. The join in the query means its
            // InAppMessage row existed when the candidates were read.
            return getInAppMessageByCampaignId(keyCampaignId);
        }
        return null;
    }

    /**
     * Orders trigger keys descending by priority and then by last update time, the same rule as
     * sortCampaignIdsByPriority.
     */
    public ArrayList<InAppTriggerKey> sortTriggersByPriority(HashMap<InAppTriggerKey, Pair<Long, Long>> map) {

        ArrayList<InAppTriggerKey> keys = new ArrayList<>(map.keySet());

        Collections.sort(keys, (k1, k2) -> {
            Pair<Long, Long> pair1 = map.get(k1);
            Pair<Long, Long> pair2 = map.get(k2);
            if (pair1 != null && pair2 != null) {
                if (pair1.first.equals(pair2.first)) {
                    if (pair1.second < pair2.second) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (pair1.first < pair2.first) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else {
                AbxLog.e("sorMapByValue null value error", true);
                return 1;
            }
        });

        return keys;
    }
}
