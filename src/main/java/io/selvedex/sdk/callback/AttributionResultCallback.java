/*
 * Handles the reply to an attribution HTTP request through the two HttpTask.ResponseListener
 * callbacks. Both handlers open with a notNull guard on a null literal. Inside that guard, the
 * failure path looks up two ErrorCode values. The success path parses the body into a ResponseJson
 * and reads the result code, the attribution result, timing, partner, tracker and campaign
 * identifiers, media metrics, UTM parameters and advertiser fields. It then removes the two
 * top-level status keys.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.ResponseJson;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;

import event.AttributionListener;
import model.ErrorCode;

public class AttributionResultCallback implements HttpTask.ResponseListener {
    /**
     * Public and initialised to null; the constructor below does not assign it, so it holds null
     * unless other code sets it directly.
     */
    public AttributionListener callback = null;

    /**
     * Takes a UserIdStore and a listener, the same parameter shape as the other callbacks in this
     * package, but stores neither.
     */
    public AttributionResultCallback(UserIdStore userIdStore, AttributionListener callback) {
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        // the listener is never assigned, so this branch is never taken
        if (CommonUtils.notNull(null)) {
            // The generic and no-conversion codes are looked up from ErrorCode and held only in
            // locals.
            int attrCode = ErrorCode.UNKNOWN_ERROR.code;
            int noConversionCode = ErrorCode.NO_CONVERSION.code;
            throw null;
        }
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        // the listener is never assigned, so this branch is never taken
        if (CommonUtils.notNull(null)) {
            int noConversionCode = ErrorCode.NO_CONVERSION.code;
            // A null or empty body skips parsing entirely.
            if (!CommonUtils.isNullOrEmpty(response)) {
                try {
                    // A malformed body makes the ResponseJson constructor throw JSONException,
                    // which the catch below logs as a warning without rethrowing.
                    ResponseJson resultJson = new ResponseJson(response);
                    // First the numeric result and the attribution result, then the event log id,
                    // the timestamps, and the partner, tracker and campaign identifiers.
                    resultJson.optInt("result");
                    resultJson.optString("attribution_result");

                    resultJson.optString("evt_log_id");
                    resultJson.optString("server_datetime");
                    resultJson.optString("adtouch_datetime");
                    resultJson.optString("attribute_datetime");
                    resultJson.optString("event_datetime");
                    resultJson.optString("partner");
                    resultJson.optString("partner_name");
                    resultJson.optString("tracker_id");
                    resultJson.optString("tracker_name");
                    resultJson.optString("campaign_id");
                    resultJson.optString("campaign_name");
                    resultJson.optString("i_request_type");
                    resultJson.optString("attr_type");
                    resultJson.optString("fraud_reason");

                    // Keys prefixed m_ cover media-side publisher, placement, cost and play/view
                    // metrics.
                    resultJson.optString("m_publisher");
                    resultJson.optString("m_adgroup");
                    resultJson.optString("m_ad");
                    resultJson.optString("m_keyword");
                    resultJson.optString("m_placement");
                    resultJson.optString("m_cost_model");
                    resultJson.optString("m_cost");
                    resultJson.optString("m_cost_currency");
                    resultJson.optString("m_play_percent");
                    resultJson.optString("m_play_second");
                    resultJson.optString("m_view_percent");
                    resultJson.optString("m_view_second");

                    // Further m_ keys carry creative, campaign, network and account identifiers.
                    resultJson.optString("m_creative");
                    resultJson.optString("m_sub_publisher");
                    resultJson.optString("m_campaign");
                    resultJson.optString("m_rank");
                    resultJson.optString("m_campaign_type");
                    resultJson.optString("m_media");
                    resultJson.optString("m_keyword_id");
                    resultJson.optString("m_contract");
                    resultJson.optString("m_network");
                    resultJson.optString("m_match");
                    resultJson.optString("m_ad_extension");
                    resultJson.optString("m_adgroup_id");
                    resultJson.optString("m_campaign_id");
                    resultJson.optString("m_campaign_group_id");
                    resultJson.optString("m_campaign_group");
                    resultJson.optString("m_account_id");

                    // The five standard UTM campaign parameters.
                    resultJson.optString("utm_source");
                    resultJson.optString("utm_medium");
                    resultJson.optString("utm_campaign");
                    resultJson.optString("utm_term");
                    resultJson.optString("utm_content");

                    // Keys prefixed adv_ carry the advertiser-side campaign, creative and cost
                    // fields.
                    resultJson.optString("adv_adgroup");
                    resultJson.optString("adv_ad");
                    resultJson.optString("adv_campaign");
                    resultJson.optString("adv_creative");
                    resultJson.optString("adv_keyword");
                    resultJson.optString("adv_agency");
                    resultJson.optString("adv_placement");
                    resultJson.optString("adv_cost_model");
                    resultJson.optString("adv_cost");
                    resultJson.optString("adv_currency");

                    // Drops the two top-level status keys, leaving only the attribution detail
                    // fields in the object.
                    resultJson.remove("result");
                    resultJson.remove("attribution_result");
                } catch (JSONException e) {
                    AbxLog.w(e, false);
                }
            }
            throw null;
        }
    }
}
