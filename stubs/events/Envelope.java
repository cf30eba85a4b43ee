// Stand-in for Firebase transport's TransportContext (not served; obfuscated): the backend an event goes to.
package events;

public final class Envelope {
    public final String backendName;

    public Envelope(String backendName) {
        this.backendName = backendName;
    }
}
