// Stand-in for androidx.work's updated work (not served; obfuscated): the id of the work updated.
package updates;

public final class Update {
    public final String id;

    public Update(String id) {
        this.id = id;
    }
}
