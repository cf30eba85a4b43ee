// Stand-in for androidx.work's WorkSpec.IdAndState (not served; obfuscated).
package t2;

import k2.I_2;

public final class p_2 {
    public final String a;
    public final I_2 b;

    public p_2(String id, I_2 state) {
        this.a = id;
        this.b = state;
    }
}
