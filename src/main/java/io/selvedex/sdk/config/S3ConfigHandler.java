/*
 * Keeps the SDK's remote switches and limits both as public fields and as persisted entries in a
 * DataRegistry. The constructor calls loadSettings, which fills every field from the registry and
 * uses a fixed default when a key is absent. requestAppConfig fetches a JSON document for the app
 * key and turns each coded value into a number through resolveValue and DefaultValueMap. It writes
 * accepted values back to the registry, then calls loadSettings again so the fields match what was
 * stored. isEventBlocked checks events against the blocked list that both paths fill.
 */
package io.selvedex.sdk.config;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ResultCallback;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.network.HttpTask;
import io.selvedex.sdk.network.RequestFactory;
import io.selvedex.sdk.server.ServerUrls;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S3ConfigHandler {

    /**
     * Entries are strings of the form type:name, read by isEventBlocked; null means no event is
     * blocked.
     */
    public JSONArray blockedEventList;
    public int propertyKeyMax = 100;
    public boolean selvedexPause;
    public boolean selvedexAllStop;
    public DataRegistry settings;
    public RequestFactory requestFactory;

    /**
     * Values received from the server are persisted only when they are 17 characters long, and
     * this default has that length.
     */
    public String skIpPort = "12700000000104200";
    public int skPingVersion = 1;
    /**
     * Written in seconds here, but loadSettings runs in the constructor and replaces it with
     * milliseconds, so after construction the default is 300000.
     */
    public int skPingPeriod = 5 * 60;
    public boolean inAppMessageActive = false;
    public JSONObject eventSamplings;
    public boolean tvAttributionActive = false;

    public boolean skBroadbandAttributionActive = false;

    /**
     * Settings are loaded during construction, so the fields hold persisted values before any
     * network call is made.
     */
    public S3ConfigHandler(DataRegistry settings, Context context, RequestFactory requestFactory) {
        this.settings = settings;
        this.requestFactory = requestFactory;
        this.loadSettings();
    }

    public static void reset() {
    }

    /**
     * Each numeric key is read with -1 as the absent marker, and -1 selects the default. For
     * flags, only a stored 1 means true, so a stored 0 or 2 both mean false.
     */
    public void loadSettings() {
        String blockedEventListStr = this.settings.getString(ConfigKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, null);
        if (blockedEventListStr != null) {
            try {
                this.blockedEventList = new JSONArray(blockedEventListStr);
            } catch (JSONException e) {
                // If the stored text cannot be parsed, the field keeps whatever it held before.
                AbxLog.e(e, true);
            }
        } else {
            this.blockedEventList = null;
        }

        long abxAppScanPeriod = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, -1);
        long abxAppScanStop = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_APP_SCAN_STOP, -1);
        long propertyMaxSize = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, -1);
        if (propertyMaxSize == -1) {
            this.propertyKeyMax = 100;
        } else {
            // Narrowed from long to int; values that requestAppConfig writes come from
            // DefaultValueMap and are at most 1000.
            this.propertyKeyMax = (int) propertyMaxSize;
        }

        long isSelvedexPause = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, -1);
        if (isSelvedexPause == -1) {
            this.selvedexPause = false;
        } else {
            this.selvedexPause = isSelvedexPause == 1;
        }

        long isSelvedexAllStop = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, -1);
        if (isSelvedexAllStop == -1) {
            this.selvedexAllStop = false;
        } else {
            this.selvedexAllStop = (isSelvedexAllStop == 1);
        }

        // All-stop implies pause: a stored all-stop of 1 with a stored pause of 0 still leaves
        // selvedexPause true.
        if (this.selvedexAllStop) this.selvedexPause = true;

        String skIpPortStr = this.settings.getString(ConfigKey.STRING_S3_CONFIG_SK_IP_PORT, null);
        if (skIpPortStr != null) {
            this.skIpPort = skIpPortStr;
        } else {
            this.skIpPort = "12700000000104200";
        }

        // getInt is widened to long here so that -1 can serve as the absent marker, as it does for
        // the other keys.
        long skPingVer = this.settings.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_VERSION, -1);
        if (skPingVer == -1) {
            this.skPingVersion = 1;
        } else {
            this.skPingVersion = (int) skPingVer;
        }

        long skPingSec = this.settings.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, -1);
        if (skPingSec == -1) {
            this.skPingPeriod = 300000;
        } else {
            // The registry holds seconds and the field holds milliseconds; for example, a stored 5
            // gives 5000.
            this.skPingPeriod = 1000 * (int) skPingSec;
        }

        long inAppActive = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1);
        if (inAppActive == -1) {
            this.inAppMessageActive = false;
        } else {
            this.inAppMessageActive = inAppActive == 1;
        }

        String eventSamplingStr = this.settings.getString(ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, null);
        if (eventSamplingStr != null) {
            try {
                this.eventSamplings = new JSONObject(eventSamplingStr);
            } catch (JSONException e) {
                // If the stored text cannot be parsed, eventSamplings keeps its previous value.
                AbxLog.e(e, true);
            }
        } else {
            // Absent data yields an empty object, not null.
            this.eventSamplings = new JSONObject();
        }

        long activeTVAttributionWithoutSupportLibrary = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE, -1);
        if (activeTVAttributionWithoutSupportLibrary == -1) {
            this.tvAttributionActive = false;
        } else {
            this.tvAttributionActive = activeTVAttributionWithoutSupportLibrary == 1;
        }

        long activeSkBroadbandAttribution = this.settings.getLong(ConfigKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE, -1);
        if (activeSkBroadbandAttribution == -1) {
            this.skBroadbandAttributionActive = false;
        } else {
            this.skBroadbandAttributionActive = activeSkBroadbandAttribution == 1;
        }

        AbxLog.d("Initialized default value - selvedex pause       : " + this.selvedexPause, true);
        AbxLog.d("Initialized default value - banned event list  : " + this.blockedEventList, true);
        AbxLog.d("Initialized default value - property max size  : " + this.propertyKeyMax, true);
        AbxLog.d("Initialized default value - selvedex all stop    : " + this.selvedexAllStop, true);
        AbxLog.d("Initialized default value - sk ip port         : " + this.skIpPort, true);
        AbxLog.d("Initialized default value - sk ping version    : " + this.skPingVersion, true);
        // Divided back by 1000 so the log shows seconds.
        AbxLog.d("Initialized default value - sk ping period sec : " + this.skPingPeriod / 1000, true);
        AbxLog.d("Initialized default value - inAppMessage active : " + this.inAppMessageActive, true);
        AbxLog.d("Initialized default value - eventSamplings : " + this.eventSamplings.toString(), true);
        AbxLog.d("Initialized default value - TVAttribution(without support library) active : " + this.tvAttributionActive, true);
        AbxLog.d("Initialized default value - SkBroadband Attribution active : " + this.skBroadbandAttributionActive, true);
    }

    /**
     * Reports its outcome only through the callback: FAILURE at once for either guard, otherwise
     * from the HTTP callbacks or from the catch block below.
     */
    public void requestAppConfig(final ResultCallback<String> callback) {
        // The ban check runs before the all-stop check, so when both hold the GDPR message is the
        // one reported.
        if (ApiResponseParser.isBlocked(settings, new ConfigChecks.Ban(6))) {
            callback.onResult(ResultCallback.ResultStatus.FAILURE, "SELVEDEX GDPR :: don't synchronize with server");
            return;
        }
        if (ApiResponseParser.isAllStopped(settings)) {
            callback.onResult(ResultCallback.ResultStatus.FAILURE, "SELVEDEX ALL STOP :: don't synchronize with server");
            return;
        }

        // JSONHTTP (ABXHTTP) Callback : Application Config
        final HttpTask.Callback<Void> requestDataCallback = new HttpTask.Callback<Void>() {
            @Override
            public void onSuccess(String response, int responseCode, Void object) {
                // Starts as an empty object, so a null or empty response skips parsing yet still
                // reaches loadSettings, the date stamp and SUCCESS.
                JSONObject responseJSON = new JSONObject();
                try {
                    if (!CommonUtils.isNullOrEmpty(response)) {
                        responseJSON = new JSONObject(response);
                        // Each coded field follows one pattern: resolve the code, and only when it
                        // is known update the field and persist the number. A missing or unknown
                        // code leaves both the field and the registry untouched.
                        int pauseValue = resolveValue(responseJSON, "red");

                        if (pauseValue != -1) {
                            // For example, a code resolving to 1 sets pause to true, while one
                            // resolving to 0 or 5 sets it to false.
                            selvedexPause = pauseValue == 1;
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, Long.valueOf(pauseValue), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::SELVEDEX PAUSE : " + selvedexPause, true);
                        }

                        int allStopValue = resolveValue(responseJSON, "blue");
                        if (allStopValue != -1) {
                            selvedexAllStop = allStopValue == 1;
                            if (selvedexAllStop) {
                                // All-stop forces pause on and persists pause as 1, matching the
                                // rule loadSettings enforces. An all-stop of 0 leaves pause as it
                                // was set above.
                                selvedexPause = true;
                                settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, Long.valueOf(allStopValue), 5, S3ConfigHandler.class.getName(), true));
                            }
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, Long.valueOf(allStopValue), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::SELVEDEX ALL STOP : " + selvedexAllStop, true);
                        }

                        int appScanPeriod = resolveValue(responseJSON, "pink");
                        if (appScanPeriod != -1) {
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, Long.valueOf(appScanPeriod), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                        }

                        int appScanStop = resolveValue(responseJSON, "yellow");

                        if (appScanStop != -1) {
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_APP_SCAN_STOP, Long.valueOf(appScanStop), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                        }

                        int propertyKeyMaxValue = resolveValue(responseJSON, "green");

                        if (propertyKeyMaxValue != -1) {
                            propertyKeyMax = propertyKeyMaxValue;
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, Long.valueOf(propertyKeyMaxValue), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::PROPERTY MAX SIZE : " + propertyKeyMax, true);
                        }

                        // Only a JSON array replaces the list; a string or object under this key
                        // is ignored and the stored list remains.
                        if (responseJSON.has("white") && responseJSON.get("white") instanceof JSONArray) {
                            blockedEventList = (JSONArray) responseJSON.get("white");
                            settings.putUnit(new ConfigEntry(ConfigKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, blockedEventList.toString(), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::BANNED LIST : " + blockedEventList.toString(), true);
                        }

                        if (responseJSON.has("beige") && responseJSON.get("beige") instanceof String) {
                            // The field takes the received string even when its length is wrong.
                            // Such a value is not persisted, and the loadSettings call after
                            // parsing restores the stored or default value.
                            skIpPort = (String) responseJSON.get("beige");
                            // SK IP PORT must be 17 characters long
                            if (skIpPort.length() != 17) {
                                AbxLog.d("CONFIG::SK IP PORT : Wrong SK_IP_PORT!!", true);
                            } else {
                                settings.putUnit(new ConfigEntry(ConfigKey.STRING_S3_CONFIG_SK_IP_PORT, skIpPort, 5, S3ConfigHandler.class.getName(), true));
                                AbxLog.d("CONFIG::SK IP PORT : " + skIpPort, true);
                            }
                        }

                        int skPingVersionValue = resolveValue(responseJSON, "brown");
                        if (skPingVersionValue != -1) {
                            skPingVersion = skPingVersionValue;
                            settings.putUnit(new ConfigEntry(ConfigKey.INT_S3_CONFIG_SK_PING_VERSION, Integer.valueOf(skPingVersionValue), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::SK PING VER : " + skPingVersion, true);
                        }

                        int skPingPeriodValue = resolveValue(responseJSON, "ivory");
                        if (skPingPeriodValue != -1) {
                            // Assigned in seconds here; loadSettings then re-reads the stored
                            // seconds and converts them, so a received 30 ends as 30000.
                            skPingPeriod = skPingPeriodValue;
                            settings.putUnit(new ConfigEntry(ConfigKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, Integer.valueOf(skPingPeriodValue), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::SK PING PERIOD SEC : " + skPingPeriod, true);
                        }

                        int inAppActive = resolveValue(responseJSON, "purple");
                        if (inAppActive != -1) {
                            inAppMessageActive = inAppActive == 1;
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, Long.valueOf(inAppActive), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::InAppMessage Active : " + inAppMessageActive, true);
                        }

                        // Samplings bypass resolveValue: the object is stored as JSON text and
                        // reaches eventSamplings only through loadSettings.
                        if (responseJSON.optJSONObject("eventSamplings") != null) {
                            JSONObject samplings = responseJSON.getJSONObject("eventSamplings");
                            settings.putUnit(new ConfigEntry(ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, samplings.toString(), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::EVENT SAMPLING FILTER : " + samplings.toString(), true);
                        }

                        int tvAttribution = resolveValue(responseJSON, "cyan");
                        if (tvAttribution != -1) {
                            tvAttributionActive = tvAttribution == 1;
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE, Long.valueOf(tvAttribution), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::TVAttribution Active : " + tvAttributionActive, true);
                        }

                        int skBroadbandAttribution = resolveValue(responseJSON, "coral");
                        if (skBroadbandAttribution != -1) {
                            skBroadbandAttributionActive = skBroadbandAttribution == 1;
                            settings.putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE, Long.valueOf(skBroadbandAttribution), 5, S3ConfigHandler.class.getName(), true));
                            AbxLog.d("CONFIG::SkBroadbandAttribution Active : " + skBroadbandAttributionActive, true);
                        }
                    }
                } catch (JSONException e) {
                    // Entries written before the exception stay in the registry, but the fields
                    // are not reloaded and the update date is not stamped.
                    AbxLog.d("CONFIG : The format received from server is not valid. Can't create new JSONObject.", true);
                    AbxLog.d(Arrays.toString(e.getStackTrace()), true);
                    callback.onResult(ResultCallback.ResultStatus.FAILURE, "App-Config : invalid response : " + response);
                    return;
                }

                // Re-reading from the registry makes the stored values govern the fields. This
                // also converts skPingPeriod to milliseconds, restores a rejected skIpPort and
                // applies the new samplings.
                loadSettings();
                // The date is stamped only on this success path, which includes an empty response.
                String today = ApiResponseParser.formatDate("yyyyMMdd");
                settings.putUnit(new ConfigEntry(ConfigKey.STRING_REMOTE_CONFIG_UPDATE_DATE, today, 5, S3ConfigHandler.class.getName(), true));
                callback.onResult(ResultCallback.ResultStatus.SUCCESS, "App-Config : connectSuccess ! : " + response);
            }

            @Override
            public void onFailure(int responseCode, Void object) {
                // An HTTP failure changes no field and no registry entry.
                callback.onResult(ResultCallback.ResultStatus.FAILURE, "AppSyncConfig Failed : Can not get S3 config.json file....  responseCode : " + responseCode);
            }
        };

        AbxLog.d("Trying to get application settings..", false);
        AbxLog.d("requestAppConfig API called!", true);

        try {
            // Any exception raised while building or starting the request is caught below and
            // reported as FAILURE instead of propagating.
            HttpTask<Void> asyncTask = new HttpTask<>(requestDataCallback, null);
            String appKey = settings.getString(ConfigKey.STRING_APPKEY, null);
            String url = String.format(ServerUrls.sdkConfigUrl, appKey);
            asyncTask.execute(requestFactory.create(url), false);
        } catch (Exception e) {
            AbxLog.e(e, false);
            callback.onResult(ResultCallback.ResultStatus.FAILURE, "AppSyncConfig Failed : " + e.toString());
        }

    }

    // Returns the value mapped to the code stored under the key, or -1 if there is none.
    public final int resolveValue(JSONObject responseJSON, String key) {
        // A missing key, an unknown code or a read error all end in the -1 below.
        if (responseJSON.has(key)) {
            try {
                Object value = responseJSON.get(key);
                // Non-string values such as raw numbers are replaced by an empty string before
                // normalizing, so only string values can carry a code.
                String code = ApiResponseParser.normalize(value instanceof String ? (String) value : "");

                // Checking containsKey before get avoids unboxing a null Integer when the code is
                // unknown.
                if (DefaultValueMap.values.containsKey(code)) {
                    return DefaultValueMap.values.get(code);
                }

            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }
        return -1;
    }

    /**
     * Matches list entries of the form type:name, where the type is abx or custom and must equal
     * eventType. For example, custom:purchase blocks (purchase, custom) but not (purchase, abx).
     */
    public boolean isEventBlocked(String eventName, String eventType) {
        if (this.blockedEventList == null) return false;
        if (this.blockedEventList.length() == 0) return false;

        for (int i = 0; i < this.blockedEventList.length(); i++) {
            try {
                String item = this.blockedEventList.getString(i);
                // String.split drops trailing empty strings, so custom: gives one token and a:b:c
                // gives three, and both are skipped.
                String[] tokens = item.split(":");
                if (tokens.length == 2) {
                    if (tokens[0].equals("abx") || tokens[0].equals("custom")) {
                        if (eventType.equals("custom") && tokens[0].equals("custom")) {
                            if (tokens[1].equals(eventName)) {
                                AbxLog.d("S3ConfigHandler :: custom event is blocked ! : " + eventName, true);
                                return true;
                            }
                        } else {
                            if (eventType.equals("abx") && tokens[0].equals("abx")) {
                                if (tokens[1].equals(eventName)) {
                                    AbxLog.d("S3ConfigHandler :: ABX event is blocked ! : " + eventName, true);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // An unreadable entry is logged and the scan continues with the next one.
                AbxLog.e("Blocked Event Exception: ", e, true);
            }
        }
        return false;
    }

}
