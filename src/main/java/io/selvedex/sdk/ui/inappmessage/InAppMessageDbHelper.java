/*
 * Creates the SQLite schema for in-app campaigns and rebuilds it when the version changes.
 * onCreate makes the five tables and clears the stored campaign checksum. onUpgrade drops each
 * table in TABLES and calls onCreate, so an upgrade discards all campaign data and also clears the
 * checksum.
 */
package io.selvedex.sdk.ui.inappmessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;

/**
 * The in-app campaign database: InAppMessage, Triggers, AvailableTime, CurrentFrequency and
 * UnAvailableTimeTable. Only CampaignId is in both CurrentFrequency and InAppMessage, as the
 * repository joins them with unqualified columns.
 */
public class InAppMessageDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "abx_inappmessage.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * The list must name every table that onCreate creates; otherwise an upgrade leaves an old
     * table in place and its CREATE TABLE fails.
     */
    private static final String[] TABLES = {"InAppMessage", "Triggers", "AvailableTime", "CurrentFrequency",
            "UnAvailableTimeTable"};

    /**
     * Used only in onCreate, to clear the checksum.
     */
    private final DataRegistry registry;

    public InAppMessageDbHelper(Context context, DataRegistry registry) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.registry = registry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CampaignId is UNIQUE, so each campaign has one row and inserting an id that already
        // exists conflicts.
        db.execSQL("CREATE TABLE InAppMessage (CampaignId TEXT UNIQUE, InAppIdentifierType TEXT, ExternalAttr TEXT,"
                + " TimezoneOffset INTEGER, TimezoneType TEXT, Position TEXT, Type TEXT, html TEXT,"
                + " BgStyleBgColor TEXT, BgStyleOverlayColor TEXT, FrequencyCapPerSession INTEGER,"
                + " FrequencyCapPerUser INTEGER, FrequencyCapForPeriodInMinutes INTEGER,"
                + " FrequencyCapForPeriodPerPeriod INTEGER, StartDateTime INTEGER, EndDateTime INTEGER,"
                + " LastUpdatedTime INTEGER, ExtConfig TEXT)");
        db.execSQL("CREATE TABLE Triggers (CampaignId TEXT, Type TEXT, EventName TEXT, Priority INTEGER,"
                + " evt_properties TEXT, TriggersIdentifierType TEXT)");
        db.execSQL("CREATE TABLE AvailableTime (CampaignId TEXT, Day TEXT, StartMin INTEGER, EndMin INTEGER,"
                + " AvailableIdentifierType TEXT)");
        // UNIQUE (CampaignId, FrequencyUserId) keeps one frequency row per campaign and user.
        db.execSQL("CREATE TABLE CurrentFrequency (CampaignId TEXT, CurrentFrequencyCapPerSession INTEGER,"
                + " CurrentFrequencyCapPerUser INTEGER, FrequencyLastGroupStartTime INTEGER,"
                + " FrequencyLastGroupCount INTEGER, FrequencyIdentifierType TEXT, FrequencyEndDateTime INTEGER,"
                + " FrequencyUserId TEXT, UNIQUE (CampaignId, FrequencyUserId))");
        // Likewise, there is at most one unavailability row per campaign and user.
        db.execSQL("CREATE TABLE UnAvailableTimeTable (CampaignId TEXT, UnavailableDay TEXT, UnavailableTime INTEGER,"
                + " UnavailableEndDateTime INTEGER, UnavailableIdentifierType TEXT, UnavailableUserId TEXT,"
                + " UNIQUE (CampaignId, UnavailableUserId))");
        // A stored checksum describes campaigns this new database does not hold: drop it so the
        // next fetch is answered in full rather than "unchanged".
        registry.putUnit(new ConfigEntry(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5,
                InAppMessageDbHelper.class.getName(), true));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // IF EXISTS lets the drop succeed even when a table is missing.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
