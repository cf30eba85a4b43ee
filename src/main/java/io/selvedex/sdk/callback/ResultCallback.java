/*
 * Reduces an HTTP reply to a ResultResponse holding status, result_code and result_msg, and passes
 * it to a ResultListener. A network failure becomes the status plus result code -255. Nothing
 * happens when no listener was given.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.ResponseJson;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;

import event.ResultListener;
import model.ResultResponse;

public class ResultCallback implements HttpTask.ResponseListener {
    public final ResultListener callback;

    public ResultCallback(UserIdStore userIdStore, ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, Object o) {
        if (CommonUtils.notNull(callback)) {
            callback.onResult(new ResultResponse(statusCode, -255));
        }
    }

    @Override
    public void onSuccess(String response, int statusCode, Object o) {
        if (CommonUtils.notNull(callback)) {
            ResultResponse result = new ResultResponse();
            // The status is recorded before parsing, so an empty or malformed body still yields a
            // response carrying the HTTP status.
            result.status = statusCode;
            if (!CommonUtils.isNullOrEmpty(response)) {
                try {
                    ResponseJson json = new ResponseJson(response);
                    result.resultCode = json.optInt("result_code");
                    result.resultMsg = json.optString("result_msg");
                } catch (JSONException e) {
                    // Parse errors are only logged; the listener still receives the result with
                    // whatever fields were set.
                    AbxLog.w(e, false);
                }
            }
            callback.onResult(result);
        }
    }
}
