/*
 * Relays the outcome of an HTTP request to a Flutter MethodChannel.Result held by a
 * FlutterResultHandler. Success is reported only when the body's result_code is 2000. Every other
 * outcome becomes an error whose code is that number as a string.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.ResponseJson;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.utils.CommonUtils;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;

import event.FlutterResultListener;
import plugin.FlutterResultHandler;

public class FlutterResultCallback implements HttpTask.ResponseListener {
    /**
     * Must be a FlutterResultHandler at runtime, since both handlers cast it to reach
     * methodResult.
     */
    public final FlutterResultListener result;

    public FlutterResultCallback(UserIdStore userIdStore, FlutterResultListener result) {
        this.result = result;
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        // A network failure reports error code "-255" with no message or details.
        if (CommonUtils.notNull(result)) {
            ((FlutterResultHandler) result).methodResult.error(Integer.toString(-255), null, null);
        }
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        if (CommonUtils.notNull(result)) {
            // Stays 0 when the body is empty or unparsable, so such a reply ends as error "0".
            int resultCode = 0;
            String resultMsg = null;

            if (!CommonUtils.isNullOrEmpty(response)) {
                try {
                    ResponseJson json = new ResponseJson(response);
                    resultCode = json.optInt("result_code");
                    resultMsg = json.optString("result_msg");
                } catch (JSONException e) {
                    AbxLog.w(e, false);
                }
            }
            MethodChannel.Result methodResult = ((FlutterResultHandler) result).methodResult;
            // For example, result_code 2000 calls success(null), while 4001 with message "x" calls
            // error("4001", "x", null).
            if (resultCode == 2000) {
                methodResult.success(null);
            } else {
                methodResult.error(Integer.toString(resultCode), resultMsg, null);
            }
        }
    }
}
