package io.selvedex.sdk.config;

/** Conditions ApiResponseParser.isBlocked checks against the DataRegistry. */
public class ConfigChecks {
    /** 2: paused, all-stopped or GDPR forget-me; 6: GDPR forget-me only. */
    public static class Ban {
        public final int code;

        public Ban(int code) {
            this.code = code;
        }
    }
}
