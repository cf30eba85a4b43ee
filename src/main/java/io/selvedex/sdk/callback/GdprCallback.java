/*
 * Records the outcome of a GDPR forget-me request in the DataRegistry passed as the request tag.
 * Both paths set LONG_GDPR_FORGETME to 1. Only LONG_GDPR_FORGETME_SERVER_SYNC differs: it is 1
 * after success and 0 after failure.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.network.HttpTask;

public class GdprCallback implements HttpTask.ResponseListener {
    /**
     * The owner argument is not stored.
     */
    public GdprCallback(UserIdStore owner) {
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        // The tag must be a DataRegistry, or this cast throws ClassCastException.
        DataRegistry registry = (DataRegistry) o;
        AbxLog.d("GDPR connect failed!! responseCode : " + statusCode, true);

        registry.putUnit(new ConfigEntry(ConfigKey.LONG_GDPR_FORGETME, 1L, 5, GdprCallback.class.getName(), true)); // 실패이기 때문에 1로 저장
        // Priority 5 with persistence makes each put save to preferences at once; an existing
        // entry above priority 5 keeps its value.
        registry.putUnit(new ConfigEntry(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L, 5, GdprCallback.class.getName(), true));
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        DataRegistry registry = (DataRegistry) o;
        AbxLog.d("GDPR connect success!!", true);

        registry.putUnit(new ConfigEntry(ConfigKey.LONG_GDPR_FORGETME, 1L, 5, GdprCallback.class.getName(), true)); // 성공이지만 1로 저장.
        // A successful call records server sync as 1.
        registry.putUnit(new ConfigEntry(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 1L, 5, GdprCallback.class.getName(), true));
    }
}
