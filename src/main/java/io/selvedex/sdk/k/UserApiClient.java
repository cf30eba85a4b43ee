/*
 * Sends requests to the user API and turns each answer into a callback or a Result. Every request
 * passes through send: a non-null JSON body gets the app key, user id and dfn id added, and then
 * the request runs as an HttpTask with the DataRegistry as its passed-along object. The static
 * helpers wrap answers in Result.success or Result.failure and pass them to an optional
 * Completion. Failures carry the HTTP code, or -1 when the request could not be built.
 */
package io.selvedex.sdk.k;

import io.selvedex.sdk.callback.AttributionResultCallback;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.DfnIdCallback;
import io.selvedex.sdk.callback.FlutterResultCallback;
import io.selvedex.sdk.callback.GdprCallback;
import io.selvedex.sdk.callback.NotificationSettingsCallback;
import io.selvedex.sdk.callback.ResultCallback;
import io.selvedex.sdk.callback.UserIdStore;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.network.RequestFactory;
import io.selvedex.sdk.server.ServerUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.AbxBridge;
import bridge.CiCallback;
import bridge.StatusCallback;
import event.AttributionListener;

/**
 * The owner of the user-API requests: each sends the app key, user id and dfn id with its body and
 * hands the answer to the callback made for it, with the DataRegistry as the task's object.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UserApiClient extends UserIdStore {
    // registry and requests, used throughout, are the fields this constructor hands to
    // UserIdStore.
    public UserApiClient(DataRegistry registry, RequestFactory requests) {
        super(registry, requests);
    }

    /** Fetches the action history of a device or user id: Completion gets Result<List<ActionHistory>>. */
    public static void fetchActionHistory(UserApiClient owner, ActionHistoryIdType idType, List featureNames, String id, Completion completion) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            // The enum name is lower-cased, so DEVICE becomes "device".
            body.put("id_type", idType.name().toLowerCase(Locale.ROOT));
            // A null featureNames list is sent as an empty array rather than being left out.
            body.put("feature_names", new JSONArray(featureNames == null ? Collections.emptyList() : featureNames));
        } catch (JSONException e) {
            // A failure here is only logged, and the request is still sent with whatever body was
            // built so far.
            AbxLog.e(e, true);
        }
        owner.send("POST", ServerUrls.actionHistoryListUrl, body, new HttpTask.ResponseListener() {
            @Override
            public void onSuccess(String response, int code, Object registry) {
                List<ActionHistory> histories = new ArrayList<>();
                try {
                    // An answer without a "data" array is reported as a failure carrying the
                    // success code. For example, an HTTP 200 with an unreadable body becomes
                    // Failure(200).
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // A single element that is not an object fails the whole list, so no
                        // partial list is ever returned.
                        histories.add(new ActionHistory(data.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    AbxLog.w("action history: unreadable answer", e, true);
                    complete(completion, Result.failure(code));
                    return;
                }
                complete(completion, Result.success(histories, code));
            }

            @Override
            public void onFailure(int code, Object registry) {
                complete(completion, Result.failure(code));
            }
        });
    }

    /** Deletes all action history of a device or user id: Completion gets Result<Empty>. */
    public static void deleteActionHistory(UserApiClient owner, Completion completion, ActionHistoryIdType idType, String id) {
        // The URL pattern is filled with the app key first and the id second.
        String url = String.format(idType == ActionHistoryIdType.USER ? ServerUrls.actionHistoryUserUrl
                : ServerUrls.actionHistoryDeviceUrl, owner.appKey(), id);
        // The body is null, so send adds no ids and the request carries only what the URL holds.
        owner.send("DELETE", url, null, new HttpTask.ResponseListener() {
            @Override
            public void onSuccess(String response, int code, Object registry) {
                complete(completion, Result.success(Empty.INSTANCE, code));
            }

            @Override
            public void onFailure(int code, Object registry) {
                complete(completion, Result.failure(code));
            }
        });
    }

    /** Sends the GDPR forget-me request; GdprCallback records it in the registry. */
    public static void requestGdprErasure(UserApiClient owner) {
        JSONObject body = new JSONObject();
        try {
            body.put("request_type", "erasure");
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        owner.send("POST", ServerUrls.gdprRequestUrl, body, new GdprCallback(owner));
    }

    public void requestDfnId() {
        // An empty body is passed rather than null, so send still adds the app key, user id and
        // dfn id to it.
        send("POST", ServerUrls.eventBaseUrl + "/dfn-id/" + appKey(), new JSONObject(), new DfnIdCallback(this));
    }

    public void requestAttribution(AttributionListener listener) {
        // A GET with a null body carries no ids; only the app key reaches the server, through the
        // URL.
        send("GET", String.format(ServerUrls.attributionUrl, appKey()), null, new AttributionResultCallback(this, listener));
    }

    public void setCiProperty(String key, String value, CiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("ci_key", key);
            body.put("ci_value", value);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        send("POST", ServerUrls.ciUpdateUrl, body, new ResultCallback(this, callback));
    }

    public void getSubscriptionStatus(bridge.ResultCallback callback) {
        send("POST", ServerUrls.profileUrl, new JSONObject(), new NotificationSettingsCallback(this, callback));
    }

    public void setSubscriptionStatus(SubscriptionStatus status, StatusCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so null properties leave
            // "properties" out of the body.
            body.put("properties", status.properties);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        send("POST", ServerUrls.profileUpdateUrl, body, new FlutterResultCallback(this, callback));
    }

    /** Asks for the in-app campaigns changed since the stored checksum: Completion gets Result<String> (the answer). */
    public void fetchInAppMessages(Completion completion) {
        JSONObject body = new JSONObject();
        try {
            // Before any checksum is stored the value is null, and org.json omits the key, so the
            // first request asks without a checksum.
            body.put("checksum", registry.getString(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null));
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        send("POST", ServerUrls.iamCampaignUrl, body, new HttpTask.ResponseListener() {
            @Override
            public void onSuccess(String response, int code, Object registry) {
                try {
                    // The answer is saved under the current user id before the completion runs. A
                    // JSONException from saving is only logged, and the completion still receives
                    // success with the raw answer.
                    InAppMessageManager.Holder.INSTANCE.repository.saveApiResponse(response, AbxBridge.getUserId());
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }
                complete(completion, Result.success(response, code));
            }

            @Override
            public void onFailure(int code, Object registry) {
                complete(completion, Result.failure(code));
            }
        });
    }

    // Returns null until an app key has been stored. In a body, putting null makes org.json leave
    // the "appkey" key out.
    public String appKey() {
        return registry.getString(ConfigKey.STRING_APPKEY, null);
    }

    public void send(String method, String url, JSONObject body, HttpTask.ResponseListener listener) {
        // Requests default to non-blocking. Only the five-argument form can run on the calling
        // thread.
        send(method, url, body, listener, false);
    }

    /**
     * Sends a request (on the calling thread when blocking); a JSON body also carries the ids.
     * Failing to build it counts as no answer (-1).
     */
    public void send(String method, String url, JSONObject body, HttpTask.ResponseListener listener, boolean blocking) {
        try {
            // The ids are written into the caller's own JSONObject, so they overwrite any
            // "appkey", "user_id" or "dfn_id" the caller had already set.
            if (body != null) {
                body.put("appkey", appKey());
                body.put("user_id", registry.getString(ConfigKey.STRING_USER_ID, null));
                body.put("dfn_id", getDfnId());
            }
            new HttpTask<Object>(listener, registry).execute(requests.create(url, method, body), blocking);
        } catch (Exception e) {
            AbxLog.e(e, true);
            listener.onFailure(-1, registry);
        }
    }

    // With a null Completion the result is dropped, which lets callers fire a request without
    // waiting for its result.
    private static void complete(Completion completion, Result result) {
        if (completion != null) {
            completion.handle(result);
        }
    }
}
