package io.selvedex.sdk.ui.push.models;

/** A push the device received: its event id and when it arrived. */
public class PushEvent {
    public final int eventId;
    public final long notificationTime;

    public PushEvent(int eventId, long notificationTime) {
        this.eventId = eventId;
        this.notificationTime = notificationTime;
    }
}
