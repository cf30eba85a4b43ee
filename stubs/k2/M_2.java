// Stand-in for androidx.work's WorkRequest (not served; obfuscated): its work spec and tags.
package k2;

import java.util.Set;
import t2.r_2;

public final class M_2 {
    public final r_2 b;
    public final Set<String> c;

    public M_2(r_2 spec, Set<String> tags) {
        this.b = spec;
        this.c = tags;
    }
}
