package io.selvedex.sdk.server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.List;

/** The SDK's server addresses, set by PushHandler.configureEndpoints. */
public final class ServerUrls {
    public static final String apiBasePath = "/api/v6";

    public static String eventHost;
    public static String iamCampaignUrl;
    public static String gdprHost;
    public static String webApiHost;
    public static String eventBaseUrl;
    /** The remote config; %s is the app key. */
    public static String sdkConfigUrl;
    public static String profileUrl;
    public static String profileUpdateUrl;
    public static String ciUpdateUrl;
    public static String gdprRequestUrl;
    /** %s is the app key. */
    public static String eventBulkUrl;
    public static String deferredDeeplinkUrl;
    public static String drWorksUrl;
    public static String actionHistoryListUrl;
    /** %s the app key, then the device id or user id. */
    public static String actionHistoryDeviceUrl;
    public static String actionHistoryUserUrl;
    public static String attributionUrl;

    /** The current value of every address above, in that order. */
    public static final List<String> allUrls = new AbstractList<String>() {
        @Override
        public String get(int index) {
            return new String[] {eventHost, iamCampaignUrl, gdprHost, webApiHost, eventBaseUrl, sdkConfigUrl,
                    profileUrl, profileUpdateUrl, ciUpdateUrl, gdprRequestUrl, eventBulkUrl, deferredDeeplinkUrl,
                    drWorksUrl, actionHistoryListUrl, actionHistoryDeviceUrl, actionHistoryUserUrl,
                    attributionUrl}[index];
        }

        @Override
        public int size() {
            return 17;
        }
    };

    /** Moves every address to host (scheme://host[:port]), keeping its path. */
    public static void moveTo(String host) throws IllegalAccessException {
        for (Field f : ServerUrls.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && f.get(null) != null) {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", host));
            }
        }
    }

    private ServerUrls() {
    }
}
