/*
 * Stores two things in an SQLite file: a log of pushes received, written by insert and read back
 * in arrival order by loadAll, and one notification colour per push event id, written by saveColor
 * and read by colorOf. The two tables are independent. PushEvent stores eventId as an INTEGER,
 * while NotificationColor keys it as TEXT.
 */
package io.selvedex.sdk.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The pushes received and the notification colour chosen per push event. */
public class PushEventDao extends SQLiteOpenHelper {
    public PushEventDao(Context context) {
        // The schema version is 1. Raising it makes the next open run onUpgrade.
        super(context, "abx_push_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PushEvent (eventId INTEGER, notification_time INTEGER)");
        db.execSQL("CREATE TABLE NotificationColor (eventId TEXT PRIMARY KEY, message TEXT, color INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables and recreates them, so every stored push and colour is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS PushEvent");
        db.execSQL("DROP TABLE IF EXISTS NotificationColor");
        onCreate(db);
    }

    /**
     * PushEvent has no key, so inserting the same eventId twice produces two rows.
     */
    public void insert(int eventId, long notificationTime) {
        ContentValues values = new ContentValues();
        values.put("eventId", eventId);
        values.put("notification_time", notificationTime);
        getWritableDatabase().insert("PushEvent", null, values);
    }

    /** Every push received, oldest first, as {"eventId", "notification_time"}. */
    public JSONArray loadAll() throws JSONException {
        JSONArray events = new JSONArray();
        // ORDER BY rowid returns rows in insertion order, which makes the output oldest first as
        // long as rows are only ever appended.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT eventId, notification_time FROM PushEvent ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                events.put(new JSONObject().put("eventId", cursor.getInt(0)).put("notification_time", cursor.getLong(1)));
            }
        }
        return events;
    }

    public void saveColor(String message, String eventId, int color) {
        ContentValues values = new ContentValues();
        values.put("eventId", eventId);
        values.put("message", message);
        values.put("color", color);
        // eventId is the primary key, so a second colour for the same event replaces the whole
        // row, including the message.
        getWritableDatabase().insertWithOnConflict("NotificationColor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The colour saved for a push event, or null. */
    public Integer colorOf(String eventId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT color FROM NotificationColor WHERE eventId = ?", new String[] {eventId})) {
            // An event with no saved colour returns null, so callers must not unbox the result
            // without checking it.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }
}
