package event;

/** Marks the receiver of a user-API answer; the callback casts it to its handler. */
public interface AttributionListener {
}
