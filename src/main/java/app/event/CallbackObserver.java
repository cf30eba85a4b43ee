/*
 * Receives SDK notifications through IObserver.update and handles each one according to the type
 * fixed at construction, casting the data to the type that case expects. Deep links that are null,
 * empty or the text null are dropped. A deferred deep link with a non-null link is posted to the
 * registered listener on the main thread. In-app message click and fetch notifications only log a
 * warning. Any other type treats the data as the operating system push-enabled flag, records a
 * change through the push handler's data registry and then sends a set_push analytics event.
 */
package app.event;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import callback.DeferredDeeplinkListener;
import callback.DeferredDeeplinkTask;

import io.selvedex.sdk.analytics.AnalyticsEvent;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.push.PushController;
import io.selvedex.sdk.push.PushHandler;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;

/**
 * Observer for SDK callbacks; the type given at construction selects the callback handled.
 */
public final class CallbackObserver implements IObserver {
    /**
     * Type codes match the constructor argument; any value outside 0 to 3 reaches the default
     * push-flag case.
     */
    private static final int TYPE_DEEPLINK             = 0;
    private static final int TYPE_DEFERRED_DEEPLINK    = 1;
    private static final int TYPE_IN_APP_MESSAGE_CLICK = 2;
    private static final int TYPE_IN_APP_MESSAGE_FETCH = 3;
    private final int type;

    public CallbackObserver(int type) {
        this.type = type;
    }

    @Override
    public void update(Object data) {
        switch (this.type) {
            case TYPE_DEEPLINK:
                // Each case's cast throws ClassCastException if the data has a different type than
                // that case expects.
                String deepLink = (String) data;

                if (CommonUtils.isNullOrEmpty(deepLink)) {
                    AbxLog.d("deeplink is null or empty", true);
                    return;
                }

                // The literal text null counts as no link, separately from the null reference
                // checked above.
                if ("null".equals(deepLink)) {
                    return;
                }

                if (CommonUtils.notNull(null)) {
                    try {
                        Uri.parse(Uri.decode(deepLink)).toString();
                    } catch (Exception e) {
                    }
                    throw null;
                }
                if (CommonUtils.notNull(null)) {
                    if (!CommonUtils.isNull(MainActivityCompanion.abxFacade)) {
                        Context context = MainActivityCompanion.abxFacade.context;
                        throw null;
                    }
                    AbxLog.d("abxFacade is null", true);
                }

                break;

            case TYPE_DEFERRED_DEEPLINK:
                // A deferred deep link with a null link is logged and dropped; otherwise it is
                // passed on only to a listener registered on MainActivityCompanion.
                io.selvedex.sdk.p.DeferredDeeplink deferredDeeplink = (io.selvedex.sdk.p.DeferredDeeplink) data;
                if (deferredDeeplink.link == null) {
                    AbxLog.d("deferredDeeplink is null", true);
                    return;
                } else {
                    // With no listener registered, the link is not delivered anywhere in this
                    // case.
                    if (CommonUtils.notNull(MainActivityCompanion.deferredDeeplinkListener)) {
                        DeferredDeeplinkListener listener = MainActivityCompanion.deferredDeeplinkListener;
                        String deeplink = deferredDeeplink.link;
                        // deliver the deeplink on the main thread
                        new Handler(Looper.getMainLooper()).post(new DeferredDeeplinkTask(listener, deeplink));
                    }

                    if (CommonUtils.notNull(null)) {
                        if (!CommonUtils.isNull(MainActivityCompanion.abxFacade)) {
                            Context context = MainActivityCompanion.abxFacade.context;
                            throw null;
                        }
                        AbxLog.d("abxFacade is null", true);
                    }
                }

                break;

            case TYPE_IN_APP_MESSAGE_CLICK:
                HashMap<String, String> inAppMessageInfo = (HashMap<String, String>) data;

                AbxLog.w("inAppMessageClickListener is null", true);

                break;

            case TYPE_IN_APP_MESSAGE_FETCH:
                Result result = (Result) data;

                AbxLog.w("dfnInAppMessageAutoFetchListener is null", true);

                break;

            default:
                // Unboxing throws NullPointerException on null data and ClassCastException on data
                // that is not a Boolean.
                boolean isOsPushEnabled = (boolean) data;

                // MainActivityCompanion.abxFacade is used as the PushHandler with no null check
                // here.
                PushHandler pushHandler = MainActivityCompanion.abxFacade;
                // Nothing is stored or sent unless pushHandler.isPushEnabledOs() differs from the new flag.
                if (pushHandler.isPushEnabledOs() != isOsPushEnabled) {
                    try {
                        // A failed registry write is logged and ends the call, so the set_push
                        // event below is sent only after the flag has been stored.
                        pushHandler.getDataRegistry().putUnit(new ConfigEntry(ConfigKey.BOOLEAN_IS_PUSH_ENABLE_OS, (Boolean) data, 5, "com.igaworks.v2.core.push.PushController", true));
                    } catch (Exception e) {
                        AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);
                        return;
                    }

                    // The set_push event carries no parameters and zero for both long arguments,
                    // and it is sent through the handler's controller cast to PushController.
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
                    ((PushController) pushHandler.controller).trackEvent(analyticsEvent);
                    AbxLog.d("CoreWrapper.updateOsPushEnable is called", true);
                }
        }
    }
}
