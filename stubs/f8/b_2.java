// Stand-in for Play services' Tasks (obfuscated): r(value) is a task already succeeded with value.
package f8;

import N4.i_2;
import N4.p_2;

public class b_2 {
    public static p_2 r(Object value) {
        i_2 source = new i_2(null);
        source.trySetResult(value);
        return source.a;
    }
}
