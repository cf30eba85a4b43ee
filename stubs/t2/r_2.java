// Stand-in for androidx.work's WorkSpec (not served; obfuscated): id, repeat interval (0 = one-time) and required constraints.
package t2;

import java.util.Set;

public final class r_2 {
    public final String id;
    public final long intervalMillis;
    public final Set<String> constraints;

    public r_2(String id, long intervalMillis, Set<String> constraints) {
        this.id = id;
        this.intervalMillis = intervalMillis;
        this.constraints = constraints;
    }

    public boolean d() {
        return intervalMillis != 0;
    }

    /** copy() with defaults: bit 0 of mask clear means the id argument is used, the rest come from spec. */
    public static r_2 b(r_2 spec, String id, Object a, Object b, Object c, int d, long e, int f, int g, long h, int i, int mask) {
        return new r_2((mask & 1) == 0 ? id : spec.id, spec.intervalMillis, spec.constraints);
    }
}
