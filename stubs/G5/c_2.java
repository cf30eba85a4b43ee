// Stand-in for Firebase's pending dynamic-link data (not served): the link a lookup resolved.
package G5;

public class c_2 {
    public final String link;

    public c_2(String link) {
        this.link = link;
    }
}
