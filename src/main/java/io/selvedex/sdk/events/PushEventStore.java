package io.selvedex.sdk.events;

import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.push.PushHandler;

/** The push handler's access to its push event database. */
public class PushEventStore {
    public final SQLiteOpenHelper dao;

    public PushEventStore(PushHandler handler, PushEventDao database) {
        this.dao = database;
    }

    /** The colour of the notification of push eventId (pushMessage is kept with it). */
    public void saveNotificationColor(String pushMessage, String eventId, int color) {
        ((PushEventDao) dao).saveColor(pushMessage, eventId, color);
    }
}
