/*
 * Turns the reply to a notification-settings request into a NotificationSettingsResult and sends
 * it through the NotificationSettingsHandler given as the listener. On failure the result carries
 * the HTTP status and result code -255. On success the status is copied, then result_code,
 * result_msg and the abx: flags under result_data.properties are read, each through
 * FlagUtils.parseFlag.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.ResponseJson;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import event.NotificationSettingsListener;
import model.FlagUtils;
import model.NotificationSettingsResult;
import plugin.NotificationSettingsHandler;

public class NotificationSettingsCallback implements HttpTask.ResponseListener {
    /**
     * Must be a NotificationSettingsHandler at runtime, because both paths cast it to call send.
     */
    public final NotificationSettingsListener callback;

    public NotificationSettingsCallback(UserIdStore userIdStore, NotificationSettingsListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        if (CommonUtils.notNull(callback)) {
            ((NotificationSettingsHandler) callback).send(new NotificationSettingsResult(statusCode, -255));
        }
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        if (CommonUtils.notNull(callback)) {
            NotificationSettingsResult result = new NotificationSettingsResult();
            // The status is set before parsing, so it reaches the listener even when the body is
            // empty or malformed.
            result.status = statusCode;
            if (!CommonUtils.isNullOrEmpty(response)) {
                try {
                    ResponseJson json = new ResponseJson(response);
                    result.resultCode = json.optInt("result_code");
                    result.resultMsg = json.optString("result_msg");
                    // getJSONObject throws when result_data or properties is absent. The code and
                    // message read above are kept, and no flag field is assigned.
                    JSONObject properties = json.getJSONObject("result_data").getJSONObject("properties");
                    result.infoFlag = FlagUtils.parseFlag(properties.optString("abx:info_flag"));
                    result.marketingFlag = FlagUtils.parseFlag(properties.optString("abx:mkt_flag"));
                    result.marketingPushFlag = FlagUtils.parseFlag(properties.optString("abx:mkt_push_flag"));
                    result.marketingSmsFlag = FlagUtils.parseFlag(properties.optString("abx:mkt_sms_flag"));
                    result.marketingKakaoFlag = FlagUtils.parseFlag(properties.optString("abx:mkt_kakao_flag"));
                    result.marketingFlag = FlagUtils.parseFlag(properties.optString("abx:mkt_flag"));
                    result.nightFlag = FlagUtils.parseFlag(properties.optString("abx:night_flag"));
                    result.nightPushFlag = FlagUtils.parseFlag(properties.optString("abx:night_push_flag"));
                    result.nightSmsFlag = FlagUtils.parseFlag(properties.optString("abx:night_sms_flag"));
                    result.nightKakaoFlag = FlagUtils.parseFlag(properties.optString("abx:night_kakao_flag"));
                } catch (JSONException e) {
                    // The partly filled result is still sent below.
                    AbxLog.w(e, false);
                }
            }
            ((NotificationSettingsHandler) callback).send(result);
        }
    }
}
