/*
 * Receives pushed messages and turns app calls about push, user properties, subscriptions,
 * do-not-disturb and lifecycle into reads or writes on a shared data registry, or into commands
 * queued on a push controller. The constructor sets the server addresses, builds or adopts a
 * component container and wires the controller to it. After that, most public methods first ask
 * isSdkDisabled or the registry, then either answer at once or hand the work to the controller's
 * queue. The container, the controller and its registry are shared by every method, and the
 * context field is replaced on each message and lifecycle call.
 */
package io.selvedex.sdk.push;

import com.google.firebase.messaging.RemoteMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;

import io.selvedex.sdk.analytics.AnalyticsEvent;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.tracking.NoOpTracker;
import io.selvedex.sdk.tracking.Tracker;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.LifecycleEvent;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.domain.model.UserPropertyBuilder;
import io.selvedex.sdk.domain.model.UserPropertySnapshot;
import io.selvedex.sdk.events.EventDispatcher;
import io.selvedex.sdk.events.PushEventDao;
import io.selvedex.sdk.events.PushEventStore;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.server.ServerUrls;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.ui.push.models.PushEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.BaseEventModel;
import bridge.CiCallback;
import app.event.ExtendedBaseModel;
import bridge.ResultCallback;
import bridge.StatusCallback;
import app.event.ThemeColor;

import channel.StatusCallbackAdapter;
import channel.SubscriptionResultAdapter;

import io.selvedex.sdk.config.ConfigChecks;

import errors.CallbackError;
import errors.ErrorResponse;

import receiver.PushReceiver;

/**
 * Entry object for push features. Every method treats the controller as a PushController and the
 * container as a ComponentContainer, so other implementations of either interface fail with a
 * ClassCastException at the first cast.
 */
public class PushHandler {

    /**
     * Most recent context seen; onMessageReceived2, onResume and onPause each overwrite it, so it
     * follows whatever component called last.
     */
    public Context context;
    /**
     * Declared by its interface but always created as a PushController, which is what lets every
     * method below cast it without a check.
     */
    public PushControl controller = new PushController();

    /**
     * Set once in the constructor, either to the caller's container or to a new ComponentContainer
     * when the caller passes null.
     */
    public AppComponents container = null;

    public EventDispatcher dispatcher = null;
    /**
     * Event store built over the container's push event database. getStoredPushEvents reads
     * through the container's own store, not through this field.
     */
    public PushEventStore pushEventStore = null;

    /**
     * Times in milliseconds of the last accepted onResume and onPause. They start at 0, so the
     * first call of each is never treated as a repeat.
     */
    public long lastResumeTime;
    public long lastPauseTime;

    /**
     * Setup order matters: endpoints first, then the container is initialised with this handler
     * and the controller, then the ad id flag is stored. initController reads the container's
     * tracker, registry and config store, so it must follow container init. The dispatcher
     * registration and controller initialize with the app and secret keys come last.
     */
    public PushHandler(Context context, String appKey, String secretKey, AppComponents container, boolean isAdIdTrackingEnabled) {
        this.context = context;

        // Writes the static ServerUrls fields from the app manifest metadata before any component
        // is created.
        configureEndpoints(context);

        // A null container is replaced with a new ComponentContainer; a non-null one is kept as
        // given and must still be a ComponentContainer for the casts that follow.
        if (container == null) {
            this.container = new ComponentContainer();
        } else {
            this.container = container;
        }

        ((ComponentContainer) this.container).init(context, this, this.controller);
        ((ComponentContainer) this.container).getConfigStore().putUnit(new ConfigEntry(
                ConfigKey.BOOLEAN_ENABLE_ADID_TRACKING,
                Boolean.valueOf(isAdIdTrackingEnabled),
                5,
                PushHandler.class.getName(),
                false));

        // Gives the controller its tracker, executor, queues, registry, config store and auth
        // request from the container just initialised.
        initController(this.container);

        dispatcher = EventDispatcher.getInstance();
        // Builds the event store over the same database the container owns, so both stores see the
        // same rows.
        pushEventStore = new PushEventStore(this, ((ComponentContainer) this.container).getPushEventDatabase());

        // After registering with the event dispatcher, the controller is initialised with the keys
        // as the last step of construction.
        dispatcher.register(this);

        ((PushController) controller).initialize(context, appKey, secretKey);
    }

    /**
     * Works out the delivered and original priority from the message data for logging only, then
     * rebroadcasts the message payload to PushReceiver. The priorities are 1 for high, 2 for
     * normal and 0 when neither value is present.
     */
    public void onMessageReceived2(Context context, RemoteMessage incomingMessage) {
        this.context = context;
        int messagePriority = 0;
        int messageOriginalPriority = 0;

        // Reads the raw message bundle directly, so the priority keys below come from the
        // message's own metadata rather than from getData.
        BaseBundle data = incomingMessage.bundle;

        String original_priority = null;

        // Without a delivered priority, a reduced-priority flag of "1" forces normal and the
        // requested priority is not read. Otherwise the requested priority decides. Example:
        // delivered "normal" with original "high" gives priority 2 and original priority 1.
        if (data.getString("google.delivered_priority") == null) {
            if ("1".equals(data.getString("google.priority_reduced"))) {
                messagePriority = 2; // "normal"
            } else if ("high".equals(original_priority = data.getString("google.priority"))) {
                messagePriority = 1; // "high"
            } else if ("normal".equals(original_priority)) {
                messagePriority = 2;
            }
        } else if ("high".equals(original_priority = data.getString("google.delivered_priority"))) {
            messagePriority = 1;
        } else if ("normal".equals(original_priority)) {
            messagePriority = 2;
        }

        // The original priority falls back to the requested priority when the message carries no
        // original value. The variable is reused here, so whatever the branch above left in it is
        // overwritten.
        if ((original_priority = data.getString("google.original_priority")) == null) {
            original_priority = data.getString("google.priority");
        }

        if ("high".equals(original_priority)) {
            messageOriginalPriority = 1; // "high"
        } else if ("normal".equals(original_priority)) {
            messageOriginalPriority = 2; // "normal"
        }

        AbxLog.i("onMessageReceived() from: " + data.getString("from") + " priority: " + messagePriority + " original_priority: " + messageOriginalPriority, true);

        // The receiver gets only the data payload converted to a Bundle, sent under the standard
        // receive action, not the original message object.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("com.google.android.fcm.intent.RECEIVE");

        // Each payload entry becomes an extra on the intent. The receiver runs asynchronously
        // after sendBroadcast returns.
        intent.putExtras(CommonUtils.convertToBundle(incomingMessage.getData()));
        context.sendBroadcast(intent);
    }

    /**
     * Converts the given properties to typed values, adds the fixed prefix to each key, caps the
     * number of distinct keys against the current snapshot and queues one save command with the
     * result. The builder is queued even when it ends up empty.
     */
    public void saveUserProperties(JSONObject userProperties) {
        UserPropertyBuilder builder = new UserPropertyBuilder();
        UserPropertySnapshot snapshot = ((PushController) controller).getUserPropertySnapshot();

        // The input is first cut to the maximum key count and then type-converted. Keys lost to
        // that first cut never reach the loop.
        JSONObject payload = CommonUtils.parseValueWithDataType(CommonUtils.truncate(userProperties, getMaxPropertyKeys()), CommonUtils.FixType.PREFIX);
        Iterator<String> iterator = payload.keys();
        // Counting starts from the properties already in the snapshot, so the cap covers stored
        // plus new keys. With a limit of 100 and 98 stored, only the first 2 new payload keys are
        // added and the rest are dropped; a stored key is updated without counting.
        int size = snapshot.properties.size();

        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                // A key already stored under its prefixed name is an update and is added even when
                // the cap is reached.
                boolean stored = snapshot.properties.containsKey("abxwalterci_" + key);
                if (stored || size < ((ComponentContainer) container).propertyLimits.propertyKeyMax) {
                    builder.add("abxwalterci_" + key, payload.get(key));
                    if (!stored) size++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((ComponentContainer) container).propertyLimits.propertyKeyMax, true);
                    // The loop stops at the first new key over the cap. Later keys are dropped
                    // even if some of them would be updates to stored properties.
                    break;
                }
            } catch (JSONException e) {
                // A key whose value cannot be read is skipped and logged, and it does not count
                // toward the cap.
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }

        ((PushController) controller).enqueue(PushController.Command.SAVE_USER_PROPERTY, builder);
    }

    /**
     * Same conversion as saveUserProperties, but keys keep their plain names and nothing is
     * queued. Every key counts as new, even one already stored. With a limit of 100 and 98 stored,
     * only the first 2 payload keys are kept.
     */
    public final UserPropertyBuilder buildUserProperties(JSONObject userProperties) {
        UserPropertyBuilder builder = new UserPropertyBuilder();
        UserPropertySnapshot snapshot = ((PushController) controller).getUserPropertySnapshot();

        JSONObject payload = CommonUtils.parseValueWithDataType(CommonUtils.truncate(userProperties, getMaxPropertyKeys()), CommonUtils.FixType.PREFIX);
        Iterator<String> iterator = payload.keys();
        int size = snapshot.properties.size();

        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                if (size < ((ComponentContainer) container).propertyLimits.propertyKeyMax) {
                    builder.add(key, payload.get(key));
                    size++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((ComponentContainer) container).propertyLimits.propertyKeyMax, true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }

        return builder;
    }


    /**
     * Returns the maximum number of keys of custom user properties.
     *
     * @return maximum number of keys
     */
    public int getMaxPropertyKeys() {
        return ((ComponentContainer) container).propertyLimits.propertyKeyMax;
    }

    /**
     * Reads the stored push opt-in flag. It is false when the flag was never stored, when there is
     * no controller, or when the registry read throws.
     */
    public boolean isPushEnabled() {
        if (controller != null) {
            try {
                return ((PushController) controller).dataRegistry.getBooleanOrDefault(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, false);
            } catch (Exception ex) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + ex.toString(), true);
            }
        }

        return false;
    }

    /**
     * Returns the saved push events as a JSON array. An empty array is returned when the SDK is
     * disabled or when any step of the load throws.
     */
    public JSONArray getStoredPushEvents() {
        try {
            if (isSdkDisabled()) {
                return new JSONArray();
            }

            return ((PushEventDao) ((ComponentContainer) container).pushEventStore.dao).loadAll();
        } catch (Exception e) {
            AbxLog.e(e,true);
        }

        return new JSONArray();
    }

    /**
     * Turns each stored event into a PushEvent. Entries that lack an integer eventId or a long
     * notification_time are skipped, so the list can be shorter than the stored array.
     */
    public List<PushEvent> getPushEvents() {
        List<PushEvent> pushEvents = new ArrayList<>();
        JSONArray jsonArray = getStoredPushEvents();
        JSONObject jsonObject;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                int eventId = jsonObject.getInt("eventId");
                long notificationTime = jsonObject.getLong("notification_time");

                pushEvents.add(new PushEvent(eventId, notificationTime));
            } catch (JSONException e) {
                // ignore
            }
        }

        return pushEvents;
    }

    /**
     * Reads the stored user id with an empty default, then replaces it with the config store's id
     * when the stored value is non-empty.
     */
    public String getUserId() {
        String userId = getDataRegistry().getString(ConfigKey.STRING_USER_ID, "");

        if (!CommonUtils.isNullOrEmpty(userId)) {
            userId = ((ComponentContainer) container).configStore.getId();
        }

        return userId;
    }

    /**
     * Asks the response parser whether the registry marks the SDK as blocked for the given ban
     * level. Any exception counts as not blocked, so callers go on as if the SDK were enabled.
     */
    public boolean isSdkDisabled() {
        try {
            return ApiResponseParser.isBlocked(((PushController) controller).dataRegistry, new ConfigChecks.Ban(2));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        return false;
    }

    /**
     * True only when do-not-disturb is enabled and the stored range parses. The range is eight
     * digits, start hour and minute then end hour and minute, so "22000700" means 22:00 to 07:00.
     * Start and end are built on today's date and keep the current seconds.
     */
    public boolean isDoNotDisturbNow() {
        if (controller != null) {
            DataRegistry registry = ((PushController) controller).dataRegistry;

            if (registry.getBooleanOrDefault(ConfigKey.BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, false)) {
                String dndRange = ((PushController) controller).dataRegistry.getString(ConfigKey.STRING_DO_NOT_DISTURB_TIME_RANGE, null);

                if (!CommonUtils.isNullOrEmpty(dndRange)) {
                    Date start = null;
                    Date end = null;

                    try {
                        // A range shorter than eight characters or one with non-digits throws here
                        // and is caught below, so the result is false.
                        int startHour =   Integer.parseInt(dndRange.substring(0, 2));
                        int startMin =    Integer.parseInt(dndRange.substring(2, 4));
                        start = new Date();
                        start.setHours(startHour);
                        start.setMinutes(startMin);

                        int endHour =   Integer.parseInt(dndRange.substring(4, 6));
                        int endMin =    Integer.parseInt(dndRange.substring(6, 8));
                        end = new Date();
                        end.setHours(endHour);
                        end.setMinutes(endMin);

                        return isWithinTimeRange(new Date(), start, end);
                    } catch (Exception e) {
                        AbxLog.w(e,true);
                    }
                }
            }
        }

        return false;
    }

    /**
     * True only when a controller exists and no first-open id is stored yet. A registry failure
     * returns false, so a first open is never reported when the registry cannot be read.
     */
    public boolean isFirstOpen() {
        String firstOpenKey = null;

        if (controller != null) {
            try {
                firstOpenKey = ((PushController) controller).dataRegistry.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, null);
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller.", e, true);
                return false;
            }

            return firstOpenKey == null;
        }

        return false;
    }

    /**
     * The disabled check runs before the do-not-disturb check, so a disabled SDK logs only the
     * first reason.
     */
    public boolean canShowPush() {
        if (isSdkDisabled()) {
            AbxLog.w("Push service is not available : due to SDK status (pause / stop / gdpr)", true);

            return false;
        }

        if (isDoNotDisturbNow()) {
            AbxLog.w("it's DoNotDisturb time. push won't be shown.", true);

            return false;
        }

        return true;
    }

    /**
     * Fills in the controller's collaborators. Each call creates a new single-thread executor and
     * new queues, replacing any the controller already had.
     */
    public final void initController(AppComponents components) {
        PushController pc = (PushController) controller;
        pc.components = components;

        Tracker tracker;
        try {
            // When the container's tracker cannot be read, a no-op tracker is used, so tracking
            // calls never hit a null.
            tracker = ((ComponentContainer) components).tracker;
        } catch (Exception e) {
            tracker = new NoOpTracker();
        }

        pc.tracker = tracker;
        pc.executor = Executors.newSingleThreadExecutor();
        pc.pendingActions = new ConcurrentLinkedQueue<>();
        pc.pendingCallbacks = new ConcurrentLinkedQueue<>();

        // A failure while reading the registry or config store is logged and reported through the
        // controller. Fields already set before the failure keep their values.
        try {
            pc.dataRegistry = ((ComponentContainer) pc.components).dataRegistry;
            pc.initRegistry();
            pc.sdkConfig = ((ComponentContainer) components).configStore;
            pc.authRequest = new SmsAuthRequest(pc.components, pc.sdkConfig);
        } catch (Exception e) {
            AbxLog.d(e.toString(), true);
            pc.logError("Cannot start controller.");
        }
    }

    /**
     * Resume calls that come within 10 ms of the last accepted one are dropped. The in-app manager
     * gets the activity before any pending message is shown, and the controller is told last.
     */
    public void onResume(Activity activity) {
        this.context = activity.getApplicationContext();

        if (isRecentCall(lastResumeTime)) {
            AbxLog.w("duplicate call prevented: onResume", true);
            return;
        }

        lastResumeTime = System.currentTimeMillis();

        InAppMessageManager inAppManager = InAppMessageManager.Holder.INSTANCE;
        inAppManager.setActivity(activity);

        // A message held back while no activity was attached is shown now and then cleared, so it
        // is shown once only.
        DfnInAppMessage pendingMessage = inAppManager.getPendingMessage();
        if (CommonUtils.notNull(pendingMessage)) {
            inAppManager.showMessage(pendingMessage, null, true);
            inAppManager.clearPendingMessage();
        }

        ((PushController) controller).onActivityResumed(activity);
    }

    /**
     * Same read as isPushEnabled but for the OS-level flag, and with the same false default.
     */
    public boolean isPushEnabledOs() {
        if (controller != null) {
            try {
                return ((PushController) controller).dataRegistry.getBooleanOrDefault(ConfigKey.BOOLEAN_IS_PUSH_ENABLE_OS, false);
            } catch (Exception ex) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + ex.toString(), true);
            }
        }

        return false;
    }

    /**
     * Queues a CI property update. An empty value is checked before the user id, so a call with
     * both missing reports only the value error. The callback is optional, and the key is passed
     * on unchecked.
     */
    public void setCiProperty2(String ciKey, String ciValue, CiCallback ciCallback) {
        if (CommonUtils.isNullOrEmpty(ciValue)) {
            AbxLog.e("setCiProperty() value is null or empty", false);

            if (!CommonUtils.isNull(ciCallback)) {
                CallbackError error = new CallbackError(-1, -253);
                ciCallback.onError(error);
            }

            return;
        }

        String userId = getUserId();

        if (CommonUtils.isNullOrEmpty(userId)) {
            AbxLog.e("setCiProperty() userId is null or empty", false);

            if (!CommonUtils.isNull(ciCallback)) {
                CallbackError error = new CallbackError(-1, -254);
                ciCallback.onError(error);
            }

            return;
        }

        ((PushController) controller).enqueue(PushController.Command.SET_CI_PROPERTY, ciKey, ciValue, ciCallback);
    }

    /**
     * A null activity is accepted. The context is then kept, but the pause is still handled and
     * queued with the null activity.
     */
    public void onPause(Activity activity) {
        if (activity != null) {
            this.context = activity.getApplicationContext();
        }

        // Shares the 10 ms repeat window with onResume, but the two use separate timestamps, so a
        // pause right after a resume is not dropped.
        if (isRecentCall(lastPauseTime)) {
            AbxLog.w("duplicate call prevented: onPause", true);
            return;
        }

        lastPauseTime = System.currentTimeMillis();

        InAppMessageManager inAppManager = InAppMessageManager.Holder.INSTANCE;

        // The in-app manager hears of the pause before its activity is cleared. The resumed flag
        // and session timer are updated at once on this thread, while the rest of pause handling
        // waits in the controller's queue.
        inAppManager.onLifecycleEvent(LifecycleEvent.ON_PAUSE);

        inAppManager.setActivity(null);

        PushController pc = (PushController) controller;
        ((ComponentContainer) pc.components).activityState.resumed.set(false);
        ((ComponentContainer) pc.components).sessionTimer.stop();
        pc.enqueue(PushController.Command.ON_PAUSE, activity);
    }

    /**
     * target이 두 기준일 사이에 있는지 검사한다.
     *
     * @return 기준시간1 < 대상 && 대상 < 기준시간2 인 경우 true
     */
    public boolean isWithinTimeRange(Date target, Date start, Date end) {
        // The end and target dates passed in are changed in place: the end moves forward one day
        // when it is earlier than the start. Example: start 22:00 and end 07:00 today make the end
        // 07:00 tomorrow.
        if (end.before(start)) {
            end.setDate(end.getDate() + 1);
        }

        // A target before the start is shifted a day only when the end now falls on another day
        // of the month. Then 03:00 becomes tomorrow at 03:00 and lands inside 22:00 to tomorrow
        // 07:00.
        if (target.before(start) && (end.getDate() != start.getDate())) {
            target.setDate(target.getDate() + 1);
        }

        // Both bounds are exclusive, so a target exactly at the start or end is outside the range.
        return target.after(start) && target.before(end);
    }

    /**
     * Stores a new registration id and tracks a set_push event only when it differs from the
     * stored one. A repeat of the same id does nothing, and a failed read leaves the old id empty,
     * so the new id is written.
     */
    public void setRegistrationId(String registrationId) {
        if (isSdkDisabled()) {
            return;
        }

        if (CommonUtils.isNullOrEmpty(registrationId)) {
            AbxLog.w("RegistrationId is null", true);

            return;
        }

        String oldRegistrationId = "";

        if (controller != null) {
            try {
                oldRegistrationId = ((PushController) controller).dataRegistry.getString(ConfigKey.STRING_REGISTRATION_ID, null);
            } catch (Exception ex) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + ex.toString(), true);
            }
        }

        if (CommonUtils.isNullOrEmpty(oldRegistrationId) || !oldRegistrationId.equals(registrationId)) {
            try {
                // When the write throws, the method returns before tracking, so the event is only
                // sent after the id is stored.
                getDataRegistry().putUnit(new ConfigEntry(ConfigKey.STRING_REGISTRATION_ID, registrationId, 5, "com.igaworks.v2.core.push.PushController", true));
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);

                return;
            }

            AnalyticsEvent event = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
            ((PushController) controller).trackEvent(event);
        }
    }

    /**
     * Checks the id against the stored list of earlier notification ids, then appends it and
     * writes the list back. The list grows on every call, duplicates included, except when the
     * stored text is not valid JSON.
     */
    public boolean isDuplicateNotification(int notificationId) {
        if (controller == null) {
            return false;
        }

        boolean isFound = false;
        JSONArray prevNotifications = new JSONArray();
        String prevNotificationString = "";

        try {
            prevNotificationString = ((PushController) controller).dataRegistry.getString(ConfigKey.STRING_ABX_NOTIFICATION_ID, null);
        } catch (Exception ex) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + ex.toString(), true);
        }

        // With no stored list yet, the id starts a new one-element list and is reported as new.
        if (CommonUtils.isNullOrEmpty(prevNotificationString)) {
            saveNotificationId(prevNotifications, notificationId);

            return false;
        }

        try {
            prevNotifications = new JSONArray(prevNotificationString);

            for (int i = 0; i < prevNotifications.length(); i++) {
                int recentId = prevNotifications.getInt(i);

                // An id of 0 never matches, so 0 is never reported as a duplicate even when stored
                // before.
                if (recentId != 0 && recentId == notificationId) {
                    AbxLog.w("duplicate notification: " + notificationId, true);

                    isFound = true;
                }
            }
        } catch (JSONException e) {
            AbxLog.w("Invalid json array", e, true);

            // On unparsable stored text the id is not saved, and the method returns whatever
            // matches were found before the failure.
            return isFound;
        }

        saveNotificationId(prevNotifications, notificationId);

        return isFound;
    }

    /**
     * Appends to the array passed in and stores the whole array as its JSON text, replacing the
     * earlier value.
     */
    public final void saveNotificationId(JSONArray notifications, int notificationId) {
        notifications.put(notificationId);

        ConfigEntry newEntry = new ConfigEntry(ConfigKey.STRING_ABX_NOTIFICATION_ID, notifications.toString(), 5, "com.igaworks.v2.core.push.PushController", true);
        getDataRegistry().putUnit(newEntry);
    }

    /**
     * Writes the flag and tracks set_push only on a real change. Because a missing flag reads as
     * false, setting false on a fresh install does nothing.
     */
    public void setPushEnabled(boolean pushEnabled) {
        if (isSdkDisabled()) {
            return;
        }

        boolean registeredPushEnabled = isPushEnabled();

        if (registeredPushEnabled == pushEnabled) {
            return;
        }

        try {
            getDataRegistry().putUnit(new ConfigEntry(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, Boolean.valueOf(pushEnabled), 5, "com.igaworks.v2.core.push.PushController", true));
        } catch (Exception e) {
            AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);

            return;
        }

        AnalyticsEvent event = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
        ((PushController) controller).trackEvent(event);
    }

    /**
     * After the disabled check this method only logs a debug line.
     */
    public void applyBigTextStyle(Context context, ExtendedBaseModel ebm, boolean newStyle) {
        if (isSdkDisabled()) {
            return;
        }

        AbxLog.d("bigTextPushProperties are null!", false);
    }

    /**
     * After the disabled check this method only logs a debug line.
     */
    public void applyBigPictureStyle(Context context, BaseEventModel ebm, boolean newStyle) {
        if (isSdkDisabled()) {
            return;
        }

        AbxLog.d("bigPicturePushProperties are null!", false);
    }


    /**
     * Maps the theme colour to an ARGB int and saves it with the message and event id. An
     * unmatched colour keeps -1, which is also the int value of opaque white. A null colour throws
     * in the switch, is logged and saves nothing.
     */
    public void setNotificationColor(String pushMessage, String eventId, ThemeColor color) {
        int colorInt = -1;

        try {
            switch (color){
                case WHITE:
                    colorInt = Color.rgb(255, 255, 255);
                    break;
                case BLACK:
                    colorInt = Color.rgb(0, 0, 0);
                    break;
                case RED:
                    colorInt = Color.rgb(255, 0, 0);
                    break;
                case BLUE:
                    colorInt = Color.rgb(0, 0, 255);
                    break;
                case GREEN:
                    colorInt = Color.rgb(0, 255, 0);
                    break;
                case YELLOW:
                    colorInt = Color.rgb(255, 255, 0);
                    break;
            }

            ((ComponentContainer) container).pushEventStore.saveNotificationColor(pushMessage, eventId, colorInt);
        } catch (Exception ex) {
            AbxLog.e(ex, true);
        }
    }

    /**
     * Both values are stored as longs. If the first write throws, the second is skipped.
     */
    public void setPushPriorityAndVisibility(int priority, int visibility) {
        try {
            getDataRegistry().putUnit(new ConfigEntry(ConfigKey.LONG_PUSH_DB_PRIORITY, Long.valueOf(priority), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            getDataRegistry().putUnit(new ConfigEntry(ConfigKey.LONG_PUSH_DB_VISIBILITY, Long.valueOf(visibility), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties",true);
        }
    }

    /**
     * Picks server addresses from two manifest metadata values: a server mode (1 and 2 select
     * other host sets, anything else the default set) and a region, where "ap1" selects the first
     * host of each pair. Missing metadata logs an error and falls back to mode 0 and a
     * non-matching region.
     */
    public void configureEndpoints(Context context) {
        int selvedexServerMode = 0;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            selvedexServerMode = metaData.getInt("SelvedexServerMode");
        } catch (Exception e) {
            AbxLog.e(e,true);
        }

        String dfnRegion = "";
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            dfnRegion = metaData.getString("DfnRegion");
        } catch (Exception e) {
            AbxLog.e(e,true);
        }

        // A null region from missing metadata compares safely here, because equals is called on
        // the constant.
        boolean isSeoul = "ap1".equals(dfnRegion);
        if (selvedexServerMode == 1) {
            ServerUrls.eventHost = isSeoul ? "https://ap1.event-qa.analytics.example" : "https://ap2.event-qa.analytics.example";
            ServerUrls.iamCampaignUrl = isSeoul ? "https://iam-api-dev.ap1.gf.analytics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api-dev.gf.metrics.example/api/v7/inappmessage/campaigns/get";
            ServerUrls.gdprHost = isSeoul ? "https://gdpr-qa.analytics.example" : "https://gdpr-qa.metrics.example";
            ServerUrls.webApiHost = isSeoul ? "https://web-api-dev.ap1.gf.analytics.example" : "https://web-api-dev.ap2.gf.analytics.example";
            ServerUrls.eventBaseUrl = ServerUrls.eventHost + ServerUrls.apiBasePath;
            ServerUrls.sdkConfigUrl = "https://static.metrics.example/dev/sdk.config/%s/config.json";
            ServerUrls.profileUrl = isSeoul ? "https://ap1.sdk-qa.analytics.example/api/v1/users/profile" : "https://ap2.sdk-qa.analytics.example/api/v1/users/profile";
            ServerUrls.profileUpdateUrl = isSeoul ? "https://ap1.sdk-qa.analytics.example/api/v1/users/profile/update" : "https://ap2.sdk-qa.analytics.example/api/v1/users/profile/update";
            ServerUrls.ciUpdateUrl = isSeoul ? "https://ap1.sdk-qa.analytics.example/api/v1/users/ci/update" : "https://ap2.sdk-qa.analytics.example/api/v1/users/ci/update";
            AbxLog.d(String.format("END POINT is changed from %s to %s", "ABX_LIVE_SERVER", "ABX_DEV_SERVER" + (isSeoul ? "_SEOUL" : "")),true);
        } else if (selvedexServerMode == 2) {
            ServerUrls.eventHost = isSeoul ? "https://ap1.event-stage.analytics.example" : "https://ap2.event-stage.analytics.example";
            ServerUrls.iamCampaignUrl = isSeoul ? "https://iam-api.ap1.gf.analytics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.metrics.example/api/v7/inappmessage/campaigns/get";
            ServerUrls.gdprHost = isSeoul ? "https://gdpr.analytics.example" : "https://gdpr.metrics.example";
            ServerUrls.webApiHost = isSeoul ? "https://web-api.ap1.gf.analytics.example" : "https://web-api.ap2.gf.analytics.example";
            ServerUrls.sdkConfigUrl = "https://static.metrics.example/prod/sdk.config/%s/config.json";
            ServerUrls.profileUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/profile" : "https://ap2.sdk.analytics.example/api/v1/users/profile";
            ServerUrls.profileUpdateUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/profile/update" : "https://ap2.sdk.analytics.example/api/v1/users/profile/update";
            ServerUrls.ciUpdateUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/ci/update" : "https://ap2.sdk.analytics.example/api/v1/users/ci/update";
            AbxLog.d(String.format("END POINT is changed from %s to %s", "ABX_LIVE_SERVER", "ABX_STAGE_SERVER" + (isSeoul ? "_SEOUL" : "")),true);
        } else {
            ServerUrls.eventHost = isSeoul ? "https://ap1.event.analytics.example" : "https://ap2.event.analytics.example";
            ServerUrls.iamCampaignUrl = isSeoul ? "https://iam-api.ap1.gf.analytics.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.metrics.example/api/v7/inappmessage/campaigns/get";
            ServerUrls.gdprHost = isSeoul ? "https://gdpr.analytics.example" : "https://gdpr.metrics.example";
            ServerUrls.webApiHost = isSeoul ? "https://web-api.ap1.gf.analytics.example" : "https://web-api.ap2.gf.analytics.example";
            ServerUrls.sdkConfigUrl = "https://static.metrics.example/prod/sdk.config/%s/config.json";
            ServerUrls.profileUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/profile" : "https://ap2.sdk.analytics.example/api/v1/users/profile";
            ServerUrls.profileUpdateUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/profile/update" : "https://ap2.sdk.analytics.example/api/v1/users/profile/update";
            ServerUrls.ciUpdateUrl = isSeoul ? "https://ap1.sdk.analytics.example/api/v1/users/ci/update" : "https://ap2.sdk.analytics.example/api/v1/users/ci/update";
            if (isSeoul) {
                AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_LIVE_SERVER_SEOUL", true);
            }
        }

        // These URLs are built from the hosts chosen above, so they follow the chosen mode and
        // region. eventBaseUrl is rebuilt here even for mode 1.
        ServerUrls.gdprRequestUrl = ServerUrls.gdprHost + "/api/opengdpr_requests";
        ServerUrls.eventBulkUrl = ServerUrls.eventHost + "/api/v6/event/bulk/%s";
        ServerUrls.deferredDeeplinkUrl = ServerUrls.eventHost + "/api/v6/deferred-deeplink2/%s";
        ServerUrls.drWorksUrl = ServerUrls.eventHost + "/api/v6/drworks/%s";
        ServerUrls.actionHistoryListUrl = ServerUrls.webApiHost + "/api/v6/ActionHistory/List";
        ServerUrls.actionHistoryDeviceUrl = ServerUrls.webApiHost + "/api/v6/actionhistory/%s/device/%s";
        ServerUrls.actionHistoryUserUrl = ServerUrls.webApiHost + "/api/v6/actionhistory/%s/user/%s";
        ServerUrls.eventBaseUrl = ServerUrls.eventHost + ServerUrls.apiBasePath;
        ServerUrls.attributionUrl = ServerUrls.eventHost + "/api/v1/attribution/%s";

        // SelvedexServerHost (scheme://host[:port]), when set, takes every address to that host.
        try {
            String serverHost = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SelvedexServerHost");
            if (serverHost != null) {
                ServerUrls.moveTo(serverHost);
            }
        } catch (Exception e) {
            AbxLog.e(e,true);
        }
    }

    /**
     * Queues the fetch with no checks here. The result comes only through the completion when the
     * controller runs the command.
     */
    public void fetchActionHistory(String deviceIdOrUID, ActionHistoryIdType actionHistoryIdType, List<String> featureNames, Completion<Result<List<ActionHistory>>> completion) {
        ((PushController) controller).enqueue(PushController.Command.FETCH_ACTION_HISTORY_FROM_SERVER, deviceIdOrUID, actionHistoryIdType, featureNames, completion);
    }

    /**
     * Queues the delete with no checks here. The outcome comes only through the completion.
     */
    public void deleteAllActionHistory(String deviceIdOrUID, ActionHistoryIdType actionHistoryIdType, Completion<Result<Empty>> completion) {
        ((PushController) controller).enqueue(PushController.Command.DELETE_ALL_ACTION_HISTORY, deviceIdOrUID, actionHistoryIdType, completion);
    }

    /**
     * A missing user id is reported through the callback, which must then be a
     * SubscriptionResultAdapter, and nothing is queued.
     */
    public void getSubscriptionStatus2(ResultCallback resultCallback) {
        if (CommonUtils.isNullOrEmpty(getUserId())) {
            AbxLog.e("getSubscriptionStatus() userId is null or empty", false);

            if (!CommonUtils.isNull(resultCallback)) {
                ErrorResponse error = new ErrorResponse(-1, -254);
                ((SubscriptionResultAdapter) resultCallback).onError(error);
            }

            return;
        }

        ((PushController) controller).enqueue(PushController.Command.GET_SUBSCRIPTION_STATUS, resultCallback);
    }

    /**
     * A null status is reported before the user id is checked. Errors reach the adapter's result
     * as code strings such as "-253", with no message or details.
     */
    public void setSubscriptionStatus2(SubscriptionStatus subscriptionStatus, StatusCallback statusCallback) {
        if (CommonUtils.isNull(subscriptionStatus)) {
            AbxLog.e("setSubscriptionStatus() subscriptionStatus is null", false);

            if (!CommonUtils.isNull(statusCallback)) {
                StatusCallbackAdapter callbackAdapter = (StatusCallbackAdapter) statusCallback;
                callbackAdapter.result.error(Integer.toString(-253), null, null);
            }

            return;
        }

        String userId = getUserId();

        if (CommonUtils.isNullOrEmpty(userId)) {
            AbxLog.e("setSubscriptionStatus() userId is null or empty", false);

            if (!CommonUtils.isNull(statusCallback)) {
                StatusCallbackAdapter callbackAdapter = (StatusCallbackAdapter) statusCallback;
                callbackAdapter.result.error(Integer.toString(-254), null, null);
            }

            return;
        }

        ((PushController) controller).enqueue(PushController.Command.SET_SUBSCRIPTION_STATUS, subscriptionStatus, statusCallback);
    }

    /**
     * Counts a call as a repeat when it comes less than 10 ms after the given time. A time of 0 is
     * never a repeat.
     */
    public final boolean isRecentCall(long lastCallTime) {
        return (System.currentTimeMillis() - lastCallTime) < 10L;
    }

    /**
     * Reads the registry from the container, not from the controller. Both refer to the
     * container's registry once initController has run.
     */
    public DataRegistry getDataRegistry() {
        return ((ComponentContainer) container).dataRegistry;
    }

    public static void noOp() {
        //NoOp
    }

}
