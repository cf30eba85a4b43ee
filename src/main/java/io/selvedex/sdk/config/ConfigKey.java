/*
 * Defines the keys of the settings DataRegistry, each with a fixed numeric code under which its
 * value is persisted and a ConfigValueType that says how the value is read. fromCode maps a
 * persisted code back to its key. The codes are grouped in hundreds by type: booleans start at 1,
 * ints at 101, longs at 201 and strings at 301. No key uses DOUBLE.
 */
package io.selvedex.sdk.config;

/**
 * Keys of the DataRegistry. The codes are persisted under "abx_data_registry_v1", so each key keeps
 * its code for good: add new keys with new codes, never renumber.
 */
public enum ConfigKey {
    /**
     * Keeping a new key inside its type's hundred block keeps the grouping. Each code must be
     * unique, because fromCode returns the first match it finds.
     */
    BOOLEAN_ENABLE_ADID_TRACKING(1, ConfigValueType.BOOLEAN),
    BOOLEAN_IS_DO_NOT_DISTURB_ENABLE(2, ConfigValueType.BOOLEAN),
    BOOLEAN_IS_PUSH_ENABLE(3, ConfigValueType.BOOLEAN),
    BOOLEAN_IS_PUSH_ENABLE_OS(4, ConfigValueType.BOOLEAN),
    INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY(101, ConfigValueType.INT),
    INT_S3_CONFIG_SK_PING_PERIOD_SECOND(102, ConfigValueType.INT),
    INT_S3_CONFIG_SK_PING_VERSION(103, ConfigValueType.INT),
    LONG_GDPR_FORGETME(201, ConfigValueType.LONG),
    LONG_GDPR_FORGETME_SERVER_SYNC(202, ConfigValueType.LONG),
    LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME(203, ConfigValueType.LONG),
    LONG_PUSH_DB_PRIORITY(204, ConfigValueType.LONG),
    LONG_PUSH_DB_VISIBILITY(205, ConfigValueType.LONG),
    LONG_S3_CONFIG_APP_SCAN_PERIOD(206, ConfigValueType.LONG),
    LONG_S3_CONFIG_APP_SCAN_STOP(207, ConfigValueType.LONG),
    LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE(208, ConfigValueType.LONG),
    LONG_S3_CONFIG_PROPERTY_KEY_MAX(209, ConfigValueType.LONG),
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP(210, ConfigValueType.LONG),
    LONG_S3_CONFIG_SELVEDEX_PAUSE(211, ConfigValueType.LONG),
    LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE(212, ConfigValueType.LONG),
    LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE(213, ConfigValueType.LONG),
    STRING_ABX_NOTIFICATION_ID(301, ConfigValueType.STRING),
    STRING_APPKEY(302, ConfigValueType.STRING),
    STRING_DFN_ID(303, ConfigValueType.STRING),
    STRING_DO_NOT_DISTURB_TIME_RANGE(304, ConfigValueType.STRING),
    STRING_IN_APP_MESSAGE_CHECKSUM(305, ConfigValueType.STRING),
    STRING_IN_APP_MESSAGE_COMMON_JS_URL(306, ConfigValueType.STRING),
    STRING_LAST_FIRSTOPEN_ID(307, ConfigValueType.STRING),
    STRING_REGISTRATION_ID(308, ConfigValueType.STRING),
    STRING_REMOTE_CONFIG_UPDATE_DATE(309, ConfigValueType.STRING),
    STRING_S3_CONFIG_BLOCKED_EVTLIST(310, ConfigValueType.STRING),
    STRING_S3_CONFIG_EVENT_SAMPLING_DATA(311, ConfigValueType.STRING),
    STRING_S3_CONFIG_SK_IP_PORT(312, ConfigValueType.STRING),
    STRING_USER_ID(313, ConfigValueType.STRING);

    /**
     * This is the value written to storage in place of the enum name, so renaming a constant does
     * not touch stored data.
     */
    public final int code;
    public final ConfigValueType type;

    ConfigKey(int code, ConfigValueType type) {
        this.code = code;
        this.type = type;
    }

    /** The key saved under this code, or null for an unknown code. */
    public static ConfigKey fromCode(int code) {
        // fromCode is a linear scan, and values() makes a new array on every call, so it is cheap
        // only because there are 33 keys.
        for (ConfigKey key : values()) {
            if (key.code == code) {
                return key;
            }
        }
        // An unknown code, such as 999 or a code from a key that is not listed here, falls through
        // to null, so callers must check for null before using the result.
        return null;
    }
}
