/*
 * Builds the SDK's shared parts in one go and exposes them as public fields. init wires them so
 * that later parts receive earlier ones: storage and the tracker feed the DataRegistry, the
 * registry and the RequestFactory feed the remote-config handler and the user store, and the push
 * database feeds the push event store. Every field is null until init has run.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.ui.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.events.PushEventDao;
import io.selvedex.sdk.events.PushEventStore;
import io.selvedex.sdk.network.RequestFactory;
import io.selvedex.sdk.o.SessionTimer;
import io.selvedex.sdk.push.PushControl;
import io.selvedex.sdk.push.PushHandler;
import io.selvedex.sdk.registry.UserStore;
import io.selvedex.sdk.storage.SharedPrefsStorage;
import io.selvedex.sdk.tracking.NoOpTracker;
import io.selvedex.sdk.tracking.Tracker;

import java.util.concurrent.atomic.AtomicBoolean;

/** Makes and holds the SDK's parts. */
public class ComponentContainer implements AppComponents {
    /**
     * Mutable state shared across threads. It is an AtomicBoolean so it can be flipped and read
     * without locking, and it starts out not resumed.
     */
    public static class ActivityState {
        public final AtomicBoolean resumed = new AtomicBoolean(false);
    }

    public Context context;
    public Tracker tracker;
    public DataRegistry dataRegistry;
    public RequestFactory requestFactory;
    /** The remote config, which also holds the user-property cap (propertyKeyMax). */
    public S3ConfigHandler propertyLimits;
    public UserStore configStore;
    public PushEventDao pushEventDatabase;
    public PushEventStore pushEventStore;
    public final ActivityState activityState = new ActivityState();
    public final SessionTimer sessionTimer = new SessionTimer();

    /**
     * The order of steps matters because each constructor takes parts made above it. Moving a line
     * earlier would pass in a field that is still null.
     */
    public void init(Context context, PushHandler handler, PushControl controller) {
        // Only the application context is kept, so the container does not hold on to the Activity
        // or Service that called init.
        this.context = context.getApplicationContext();
        tracker = new NoOpTracker();
        dataRegistry = new DataRegistry(new SharedPrefsStorage(this.context), tracker);
        requestFactory = new RequestFactory();
        propertyLimits = new S3ConfigHandler(dataRegistry, this.context, requestFactory);
        configStore = new UserStore(dataRegistry, requestFactory);
        pushEventDatabase = new PushEventDao(this.context);
        pushEventStore = new PushEventStore(handler, pushEventDatabase);
        // Sets the in-app repository on the manager singleton and resets the per-session show
        // counts to zero. Calling init again therefore starts a new in-app session.
        InAppMessageManager.Holder.INSTANCE.startSession(new InAppMessageRepository(this.context, dataRegistry));
    }

    /** The registry PushHandler writes its settings to. */
    public DataRegistry getConfigStore() {
        return dataRegistry;
    }

    public PushEventDao getPushEventDatabase() {
        return pushEventDatabase;
    }
}
