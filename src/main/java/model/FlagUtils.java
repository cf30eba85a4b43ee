package model;

public final class FlagUtils {
    private FlagUtils() {
    }

    /** null for an empty or "null" flag; true for "true", "1" or "y" (any case); false otherwise. */
    public static Boolean parseFlag(String flag) {
        if (flag == null || flag.isEmpty() || "null".equals(flag)) {
            return null;
        }
        return "true".equalsIgnoreCase(flag) || "1".equals(flag) || "y".equalsIgnoreCase(flag);
    }
}
