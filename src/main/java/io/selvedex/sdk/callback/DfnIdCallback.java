/*
 * Handles the DFN-ID request. On success it extracts data.dfn_id from the JSON body, stores it in
 * the DataRegistry passed as the request tag, and hands it to the owning UserIdStore. On failure
 * it only logs the status code.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.utils.CommonUtils;

import util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DfnIdCallback implements HttpTask.ResponseListener {

    public final UserIdStore owner;

    public DfnIdCallback(UserIdStore owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        // The tag must be a DataRegistry; on failure it is cast, but only the status code is used.
        DataRegistry registry = (DataRegistry) o;
        AbxLog.d("DFN-ID API connect failed!! responseCode : " + statusCode, true);
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        DataRegistry registry = (DataRegistry) o;
        StringHelper.logConcat("DFN-ID API connect success!! ", response, true);
        try {
            JSONObject jObj = new JSONObject(response);
            JSONObject data = jObj.optJSONObject("data");
            String dfnId = null;
            if (data != null) {
                // org.json optString returns an empty string when dfn_id is absent, which the next
                // check treats like a missing data object.
                dfnId = data.optString("dfn_id");
            }
            if (CommonUtils.isNullOrEmpty(dfnId)) {
                AbxLog.w("DFN-ID is null or empty", true);
                return;
            }

            // Stored at priority 5 as a persistent entry, so putUnit saves it to preferences. If
            // the stored value has a higher priority, the registry keeps it, but the owner still
            // receives the new id.
            registry.putUnit(new ConfigEntry(ConfigKey.STRING_DFN_ID, dfnId, 5, DfnIdCallback.class.getName(), true));
            owner.setDfnId(dfnId);
        } catch (JSONException e) {
            // Malformed JSON is only logged; neither the registry nor the owner changes.
            AbxLog.w(e, true);
        }
    }
}
