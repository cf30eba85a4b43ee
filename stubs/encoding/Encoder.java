// Stand-in for Firebase transport's TransportBackend (not served; obfuscated): encodes an event for its backend.
package encoding;

import events.Event;

public interface Encoder {
    Object encode(Event event);
}
