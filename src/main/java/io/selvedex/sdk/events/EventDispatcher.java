package io.selvedex.sdk.events;

import io.selvedex.sdk.component.IObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the SDK's registered parts, one per class (a newer start replaces an older one's), and tells the IObservers. */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<Object> registered = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object part) {
        for (Object old : registered) {
            if (old.getClass() == part.getClass()) {
                registered.remove(old);
            }
        }
        registered.add(part);
    }

    public void dispatch(Object data) {
        for (Object part : registered) {
            if (part instanceof IObserver) {
                ((IObserver) part).update(data);
            }
        }
    }
}
