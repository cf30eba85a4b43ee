/*
 * Runs the SDK's commands and event uploads on the executor. Commands enqueued before initialize
 * wait in pendingCallbacks and are passed to the executor once initialize has stored the app key;
 * after that, enqueue passes them on at once. trackEvent adds an event to pendingActions and
 * schedules sendEvents. sendEvents posts a copy of the whole queue with the current user
 * properties and removes exactly that copy only when the server accepts it, so a failed batch goes
 * out again on the next send. The user properties live in an in-memory snapshot that initRegistry
 * loads from preferences and SAVE_USER_PROPERTY writes back. The public fields are assigned from
 * outside and used without null checks (tracker aside), so they must be set before any method
 * runs.
 */
package io.selvedex.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import io.selvedex.sdk.analytics.AnalyticsEvent;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigChecks;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.domain.model.UserPropertyBuilder;
import io.selvedex.sdk.domain.model.UserPropertySnapshot;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.k.UserApiClient;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.registry.UserStore;
import io.selvedex.sdk.server.ServerUrls;
import io.selvedex.sdk.storage.SharedPrefsStorage;
import io.selvedex.sdk.tracking.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bridge.CiCallback;
import bridge.StatusCallback;

/**
 * Runs the SDK's work on its executor: the commands PushHandler enqueues, and the tracked events,
 * which it posts to the event server until the server accepts them.
 */
@SuppressWarnings("rawtypes")
public class PushController implements PushControl {
    /**
     * Each constant has one case in run, and the casts there fix the position and type of the args
     * that enqueue must be given for it.
     */
    public enum Command {
        SAVE_USER_PROPERTY,
        SET_CI_PROPERTY,
        ON_PAUSE,
        FETCH_ACTION_HISTORY_FROM_SERVER,
        DELETE_ALL_ACTION_HISTORY,
        GET_SUBSCRIPTION_STATUS,
        SET_SUBSCRIPTION_STATUS
    }

    /**
     * Preference key under which the whole user-property snapshot is kept as the text of one JSON
     * object.
     */
    private static final String USER_PROPERTIES = "abx_user_properties";

    public AppComponents components;
    public Tracker tracker;
    public ExecutorService executor;
    /** Tracked events the event server has not accepted yet, oldest first. */
    public ConcurrentLinkedQueue<AnalyticsEvent> pendingActions;
    /** Commands enqueued before initialize, run once it has stored the app key. */
    public ConcurrentLinkedQueue<Runnable> pendingCallbacks;
    public DataRegistry dataRegistry;
    /**
     * Despite the name this is the UserStore, which makes the server calls: dfn id, attribution,
     * subscription, in-app fetch and the event bulk send.
     */
    public UserStore sdkConfig;
    public SmsAuthRequest authRequest;

    /**
     * enqueue writes to this on the caller's thread, while run saves it and sendEvents reads it on
     * the executor.
     */
    private final UserPropertySnapshot userProperties = new UserPropertySnapshot();
    /**
     * Volatile, so that an enqueue on any thread sees the flag set by initialize; while it is
     * false, work waits in pendingCallbacks.
     */
    private volatile boolean initialized;

    /** Loads the saved user properties. */
    public void initRegistry() {
        // Reads straight from the SharedPreferences behind dataRegistry; when nothing is saved,
        // the snapshot keeps whatever it already holds.
        String saved = preferences().getString(USER_PROPERTIES, null);
        if (saved == null) {
            return;
        }
        try {
            // Text that does not parse fails here, before any put, so the snapshot is left as it
            // was.
            JSONObject json = new JSONObject(saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // put overwrites, so a saved value replaces one that enqueue may already have set
                // under the same key.
                userProperties.properties.put(key, json.get(key));
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }

    public void logError(String message) {
        AbxLog.e(message, true);
        // The message always goes to the device log, and to the tracker only when one is set.
        if (tracker != null) {
            tracker.log(message);
        }
    }

    /** Stores the app key, runs the commands that waited for it, and starts the first open's work. */
    public void initialize(Context context, String appKey, String secretKey) {
        // The key is stored before the flag is set, so no command that the flag releases runs
        // before the key is in dataRegistry.
        dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_APPKEY, appKey, 5, PushController.class.getName(), true));
        initialized = true;
        // poll drains the queue until it is empty, handing the waiting commands to the executor in
        // the order they were enqueued.
        for (Runnable command; (command = pendingCallbacks.poll()) != null; ) {
            executor.execute(command);
        }
        if (sdkConfig.getDfnId() == null) {
            sdkConfig.requestDfnId();
        }
        // The first open lasts until the event server has accepted this event.
        if (dataRegistry.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, null) == null) {
            // Every initialize before the server accepts a first_open queues another one;
            // sendEvents then stores the accepted event's id, which ends this.
            trackEvent(new AnalyticsEvent("abx", "first_open", null, 0L, 0L));
        }
    }

    public UserPropertySnapshot getUserPropertySnapshot() {
        return userProperties;
    }

    public void enqueue(Command command, Object... args) {
        if (command == Command.SAVE_USER_PROPERTY) {
            // The snapshot takes them at once, so that a save right after this one counts them.
            userProperties.properties.putAll(((UserPropertyBuilder) args[0]).properties);
        }
        // args are captured exactly as given, and run casts them by position when the executor
        // reaches the command.
        Runnable work = () -> run(command, args);
        if (initialized) {
            executor.execute(work);
        } else {
            pendingCallbacks.add(work);
        }
    }

    /**
     * A wrong type or a missing position in args raises ClassCastException or
     * ArrayIndexOutOfBoundsException on the executor thread, not on the caller's.
     */
    private void run(Command command, Object[] args) {
        switch (command) {
            case SAVE_USER_PROPERTY:
                // Saves the whole snapshot, not only the builder passed to enqueue, so every
                // property set so far is written.
                preferences().edit().putString(USER_PROPERTIES, new JSONObject(userProperties.properties).toString()).apply();
                break;
            case SET_CI_PROPERTY:
                sdkConfig.setCiProperty((String) args[0], (String) args[1], (CiCallback) args[2]);
                break;
            case ON_PAUSE:
                // The session length comes from sessionMillis, which first adds the time since the
                // last start or tick; the timer keeps running.
                trackEvent(new AnalyticsEvent("abx", "end_session", null, 0L,
                        ((ComponentContainer) components).sessionTimer.sessionMillis()));
                break;
            case FETCH_ACTION_HISTORY_FROM_SERVER:
                // args are stored in the order (String, id type, List, Completion) and passed on
                // in a different order.
                UserApiClient.fetchActionHistory(sdkConfig, (ActionHistoryIdType) args[1], (List) args[2], (String) args[0], (Completion) args[3]);
                break;
            case DELETE_ALL_ACTION_HISTORY:
                UserApiClient.deleteActionHistory(sdkConfig, (Completion) args[2], (ActionHistoryIdType) args[1], (String) args[0]);
                break;
            case GET_SUBSCRIPTION_STATUS:
                sdkConfig.getSubscriptionStatus((bridge.ResultCallback) args[0]);
                break;
            case SET_SUBSCRIPTION_STATUS:
                sdkConfig.setSubscriptionStatus((SubscriptionStatus) args[0], (StatusCallback) args[1]);
                break;
        }
    }

    /** Queues an event and sends the queue, unless the SDK is stopped or the remote config blocks the event. */
    public void trackEvent(AnalyticsEvent event) {
        // While the stored API response marks the SDK as blocked, the event is dropped before it
        // is queued and is never sent.
        if (ApiResponseParser.isBlocked(dataRegistry, new ConfigChecks.Ban(2))) {
            AbxLog.d("event dropped (pause / stop / gdpr): " + event.name, true);
            return;
        }
        // An event that the remote config blocks by name and type is dropped without a log.
        if (config().isEventBlocked(event.name, event.type)) {
            return;
        }
        pendingActions.add(event);
        // The send takes a copy of the whole queue, so events kept from earlier failed sends go
        // out together with this one.
        sendQueuedEvents();
        // An in-app campaign this event triggers is shown over the app.
        InAppMessageManager inApp = InAppMessageManager.Holder.INSTANCE;
        if (inApp.repository != null) {
            // The trigger lookup runs on the executor and may finish before or after the send; it
            // matches on the event's name and attrs.
            executor.execute(() -> {
                DfnInAppMessage message = inApp.repository.getInAppMessageByTrigger(event.name, event.attrs);
                if (message != null) {
                    inApp.showMessage(message, null, false);
                }
            });
        }
    }

    /** Starts a session; fetches the remote config once a day and the in-app campaigns when they expired. */
    public void onActivityResumed(Activity activity) {
        ComponentContainer container = (ComponentContainer) components;
        container.activityState.resumed.set(true);
        // start does nothing while a session is running, so repeated resumes stay within one
        // session.
        container.sessionTimer.start();
        executor.execute(() -> {
            String today = ApiResponseParser.formatDate("yyyyMMdd");
            // The request runs when the stored update date is missing or differs from today's
            // yyyyMMdd text.
            if (!today.equals(dataRegistry.getString(ConfigKey.STRING_REMOTE_CONFIG_UPDATE_DATE, null))) {
                config().requestAppConfig((status, message) -> AbxLog.d(status + ": " + message, true));
            }
            // expiry = last response time + minutes × 60000; for example, 30 minutes after a
            // response at t gives t + 1,800,000. With nothing stored, both are 0, so expiry is 0
            // and the fetch runs whenever in-app is active.
            long expiry = dataRegistry.getLong(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, 0)
                    + DateUtils.MINUTE_IN_MILLIS * dataRegistry.getInt(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0);
            if (config().inAppMessageActive && System.currentTimeMillis() >= expiry) {
                sdkConfig.fetchInAppMessages(result -> AbxLog.d("in-app auto fetch: " + result, true));
            }
            // Called directly because this already runs on the executor; it retries the events
            // that earlier failures left queued.
            sendEvents();
        });
    }

    /** Sends the queued events (on the executor). */
    public void sendQueuedEvents() {
        // Callers on any thread use this, so the upload itself always runs on the executor.
        executor.execute(this::sendEvents);
    }

    private void sendEvents() {
        // A copy taken now: events queued while the request is in flight wait for the next send.
        List<AnalyticsEvent> batch = new ArrayList<>(pendingActions);
        // An empty queue sends no request.
        if (batch.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            for (AnalyticsEvent event : batch) {
                events.put(event.toJson());
            }
            body.put("events", events);
            body.put("user_properties", new JSONObject(userProperties.properties));
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the queue stays as it is.
            AbxLog.e(e, true);
            return;
        }
        // The bulk URL is formatted with the app key, and the body carries the events array
        // together with the full user-property snapshot.
        sdkConfig.send("POST", String.format(ServerUrls.eventBulkUrl, sdkConfig.appKey()), body, new HttpTask.ResponseListener() {
            @Override
            public void onSuccess(String response, int code, Object registry) {
                // Removes only the events that were sent, so those queued during the request stay
                // for the next send.
                pendingActions.removeAll(batch);
                for (AnalyticsEvent event : batch) {
                    // An accepted first_open stores its id, which stops initialize from queuing
                    // another, and triggers the attribution request.
                    if (event.name.equals("first_open")) {
                        dataRegistry.putUnit(new ConfigEntry(ConfigKey.STRING_LAST_FIRSTOPEN_ID, event.id, 5, PushController.class.getName(), true));
                        sdkConfig.requestAttribution(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, Object registry) {
                // The queue is left untouched; the batch is sent again on the next trackEvent or
                // resume.
                AbxLog.w("events not sent (" + code + "), " + batch.size() + " kept", true);
            }
        }, true);
    }

    private S3ConfigHandler config() {
        // The propertyLimits component is the S3ConfigHandler that holds the remote config and its
        // event block list.
        return ((ComponentContainer) components).propertyLimits;
    }

    private SharedPreferences preferences() {
        // The cast assumes the storage is a SharedPrefsStorage; any other Storage raises
        // ClassCastException here.
        return ((SharedPrefsStorage) dataRegistry.storage).preferences;
    }
}
