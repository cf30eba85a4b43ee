package app.util;

import N4.p_2;

public final class TaskResults {
    /** A task already succeeded with the value. */
    public static p_2 forResult(Object value) {
        return f8.b_2.r(value);
    }
}
