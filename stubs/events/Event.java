// Stand-in for Firebase transport's EventInternal (not served; obfuscated): the event's payload.
package events;

public final class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
