// Stand-in for a merged library's stored event record (obfuscated): its id.
package records;

public final class EventRecord {
    public final String id;

    public EventRecord(String id) {
        this.id = id;
    }
}
