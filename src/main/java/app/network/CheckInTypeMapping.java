/*
 * Fills, once at class load, a table from CheckInType ordinals to case numbers 1 to 3.
 */
package app.network;

@SuppressWarnings("UnusedDeclaration")
public abstract class CheckInTypeMapping {
    // Maps each check-in type's ordinal to its switch case index.
    public static final int[] CHECK_IN_TYPE_SWITCH_MAP = new int[CheckInType.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time leaves its slot 0 while
        // the rest still fill.
        try {
            CHECK_IN_TYPE_SWITCH_MAP[CheckInType.PCIAD_1002_CHECK_IN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CHECK_IN_TYPE_SWITCH_MAP[CheckInType.PCIAD_1004_CHECK_IN_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CHECK_IN_TYPE_SWITCH_MAP[CheckInType.PCIAD_3001_DMR_CHECK_IN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
