package io.selvedex.sdk.helper;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigChecks;
import io.selvedex.sdk.config.ConfigKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/** Static checks of the SDK's state and parsers for server answers. */
public final class ApiResponseParser {
    /** Campaign start and end times: UTC, e.g. "2024-05-01T09:00:00Z". */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private ApiResponseParser() {
    }

    public static boolean isBlocked(DataRegistry registry, ConfigChecks.Ban ban) {
        boolean gdpr = registry.getLong(ConfigKey.LONG_GDPR_FORGETME, -1) == 1;
        if (ban.code == 6) {
            return gdpr;
        }
        if (ban.code == 2) {
            return gdpr || isAllStopped(registry)
                    || registry.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, -1) == 1;
        }
        return false;
    }

    public static boolean isAllStopped(DataRegistry registry) {
        return registry.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, -1) == 1;
    }

    /** Now, in the given pattern. */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A remote config code as DefaultValueMap keys it: trimmed, lower case. */
    public static String normalize(String code) {
        return code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
    }

    /** The object under key, or an empty object when it is absent or not an object. */
    public static JSONObject optJSONObject(JSONObject json, String key) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    /** Epoch millis, or 0 when the text does not parse. */
    public static long parseStartDateTime(String text) {
        long time = parse(text);
        return time == -1 ? 0 : time;
    }

    /** Epoch millis; 0 (no end) for "" or "null"; -1 when the text does not parse. */
    public static long parseEndDateTime(String text) {
        if (text == null || text.isEmpty() || "null".equals(text)) {
            return 0;
        }
        return parse(text);
    }

    private static long parse(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
