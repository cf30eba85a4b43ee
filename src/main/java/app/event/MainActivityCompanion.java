/*
 * Keeps the SDK's PushHandler in a static field, builds it once per application context from
 * manifest meta-data, and routes lifecycle calls and events to it. Each call that reaches the
 * handler does nothing while it is still null. onResume also dispatches the current notification
 * permission through EventDispatcher, where start registered a CallbackObserver. Commerce events
 * are turned into JSON items and then sent the same way as plain events.
 */
package app.event;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import callback.DeferredDeeplinkListener;

import io.selvedex.sdk.analytics.AnalyticsEvent;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.events.EventDispatcher;
import io.selvedex.sdk.push.PushController;
import io.selvedex.sdk.push.PushHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's static facade. start builds the PushHandler (abxFacade) from the app's manifest
 * meta-data: SelvedexAppKey, SelvedexSecretKey, SelvedexAdIdTracking (the endpoints'
 * SelvedexServerMode and DfnRegion are read by PushHandler itself).
 */
public final class MainActivityCompanion {
    public static PushHandler abxFacade;
    public static DeferredDeeplinkListener deferredDeeplinkListener;

    private MainActivityCompanion() {
    }

    /** Starts the SDK once per app process (a recreated activity finds it running). */
    public static void start(Context context) {
        // Skips rebuilding when a handler exists and its container was made for this same
        // application context. A new process or a different context builds a fresh handler.
        if (abxFacade != null && abxFacade.container != null
                && ((ComponentContainer) abxFacade.container).context == context.getApplicationContext()) {
            return;
        }
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged, and start goes on with empty meta-data.
            AbxLog.e(e, true);
        }
        if (metaData == null) {
            // With no meta-data, both keys read as null and ad-id tracking reads as false.
            metaData = new Bundle();
        }
        abxFacade = new PushHandler(context.getApplicationContext(), metaData.getString("SelvedexAppKey"),
                metaData.getString("SelvedexSecretKey"), null, metaData.getBoolean("SelvedexAdIdTracking"));
        // reports the OS notification permission as it changes (see CallbackObserver)
        EventDispatcher.getInstance().register(new CallbackObserver(4));
    }

    public static void onResume(Activity activity) {
        if (abxFacade == null) {
            return;
        }
        abxFacade.onResume(activity);
        // Sends whether notifications are enabled on every resume, so a change made in system
        // settings while the app was away reaches the observers.
        EventDispatcher.getInstance().dispatch(NotificationManagerCompat.from(activity).areNotificationsEnabled());
    }

    public static void onPause(Activity activity) {
        if (abxFacade != null) {
            abxFacade.onPause(activity);
        }
    }

    /** True before the SDK has started and while it is paused, stopped or forgotten (GDPR). */
    public static boolean isEventBlocked() {
        return abxFacade == null || abxFacade.isSdkDisabled();
    }

    /**
     * Sends the event as type abx with zero timestamp and zero duration, so AnalyticsEvent stamps
     * it with the current time.
     */
    public static void logEvent(String name, JSONObject attrs) {
        if (abxFacade == null) {
            return;
        }
        ((PushController) abxFacade.controller).trackEvent(new AnalyticsEvent("abx", name, attrs, 0L, 0L));
    }

    /** Like logEvent; the products go under "abx:items", each keyed by CommerceProduct's and ProductCategories' KEY_ names. */
    public static void logCommerceEvent(ArrayList<CommerceProduct> products, String name, JSONObject attrs) {
        // A JSON failure is logged and the event is still sent, with whatever attrs hold at that
        // point.
        try {
            JSONArray items = new JSONArray();
            // A null product list sends an empty abx:items array.
            if (products != null) {
                for (CommerceProduct product : products) {
                    items.put(toJson(product));
                }
            }
            attrs.put("abx:items", items);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        logEvent(name, attrs);
    }

    /**
     * Numeric fields are put in as they are; a null currency, categories or extraAttr is left out
     * of the item.
     */
    private static JSONObject toJson(CommerceProduct product) throws JSONException {
        JSONObject item = new JSONObject();
        item.put(CommerceProduct.KEY_STRING_PRODUCT_ID, product.productId);
        item.put(CommerceProduct.KEY_STRING_PRODUCT_NAME, product.productName);
        item.put(CommerceProduct.KEY_DOUBLE_PRICE, product.price);
        item.put(CommerceProduct.KEY_INT_QUANTITY, product.quantity);
        item.put(CommerceProduct.KEY_DOUBLE_SALES, product.sales);
        if (product.currency != null) {
            // The currency goes in as its toString text.
            item.put(CommerceProduct.KEY_INT_CURRENCY, product.currency.toString());
        }
        if (product.categories != null) {
            String[] keys = {ProductCategories.KEY_STRING_CATEGORY_1, ProductCategories.KEY_STRING_CATEGORY_2,
                    ProductCategories.KEY_STRING_CATEGORY_3, ProductCategories.KEY_STRING_CATEGORY_4,
                    ProductCategories.KEY_STRING_CATEGORY_5};
            JSONObject categories = new JSONObject();
            // Takes at most five categories and pairs them with the keys in order. For example,
            // seven categories fill category keys 1 to 5 and the last two are dropped. Each value
            // goes through String.valueOf, so a null category becomes the text null.
            for (int i = 0; i < keys.length && i < product.categories.categories.size(); i++) {
                categories.put(keys[i], String.valueOf(product.categories.categories.get(i)));
            }
            item.put(CommerceProduct.KEY_STRING_CATEGORIES, categories);
        }
        if (product.extraAttr != null) {
            item.put("extra_attr", product.extraAttr);
        }
        return item;
    }
}
