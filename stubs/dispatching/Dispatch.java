// Stand-in for Firebase transport's scheduled persist task (not served; obfuscated): kind 0 persists the encoded event for its backend.
package dispatching;

import events.Envelope;

public final class Dispatch implements Runnable {
    private final Dispatcher dispatcher;
    private final Envelope envelope;
    private final Object encoded;

    public Dispatch(Dispatcher dispatcher, Envelope envelope, Object encoded, int kind) {
        this.dispatcher = dispatcher;
        this.envelope = envelope;
        this.encoded = encoded;
    }

    @Override
    public void run() {
        dispatcher.persist(envelope.backendName, encoded);
    }
}
