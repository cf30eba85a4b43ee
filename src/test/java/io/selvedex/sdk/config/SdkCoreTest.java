/*
 * Tests the SDK's start from manifest meta-data, the storage rules of its DataRegistry, and its
 * remote config, with the Sdk helper pointing the servers at a LocalServer. Setting
 * MainActivityCompanion.abxFacade to null before a further new Dart() makes the next start build a
 * new facade. That facade then shows what was kept in storage and which addresses the manifest
 * alone gives. Remote config tests serve a body at Sdk.CONFIG, then call requestConfig, which
 * blocks until the status callback fires.
 */
package io.selvedex.sdk.config;

import static io.selvedex.sdk.config.ConfigKey.*;
import static org.junit.Assert.*;

import app.event.MainActivityCompanion;
import com.jasonmg.market09.Dart;
import io.selvedex.sdk.Sdk;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.helper.ApiResponseParser;
import io.selvedex.sdk.server.ServerUrls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * Codes served in the config bodies below; the tests check only their effects.
     */
    static final String ZERO = "3a2cf27458c9aa3e358f8fc0f002bff6";
    static final String TWO_HUNDRED = "79A7B1F0B4044985F75E8A83533608F2 ";

    /**
     * Every write here uses 5 in the third place. registryRules shows that a later entry with 4
     * there does not replace it.
     */
    static void put(DataRegistry registry, ConfigKey key, Object value) {
        registry.putUnit(new ConfigEntry(key, value, 5, "test", true));
    }

    @Test
    public void appStartBuildsTheSdkFromTheManifest() throws Exception {
        // SelvedexServerHost set: the start's DFN id request and first events reach that server
        Sdk sdk = new Sdk();
        DataRegistry registry = sdk.ph.getDataRegistry();
        // The DFN id arrives asynchronously from the served route, so the test waits up to 3000 ms
        // for "d-1".
        assertTrue(Dart.await(() -> "d-1".equals(registry.getString(STRING_DFN_ID, null)), 3000));
        // Exactly one DFN id request is sent during the start.
        assertEquals(1, sdk.server.received("/api/v6/dfn-id/market09").size());
        assertNotNull(sdk.event("first_open"));
        // With the host set, the config address is the server's, with %s left for the app key.
        assertEquals(sdk.server.url("/prod/sdk.config/%s/config.json"), ServerUrls.sdkConfigUrl);

        // not set, as shipped: the manifest's hosts
        Sdk.metaData().remove("SelvedexServerHost");
        MainActivityCompanion.abxFacade = null; // a new app process
        new Dart();
        // The app key "market09" is read from the manifest at the new start.
        assertEquals("market09", MainActivityCompanion.abxFacade.getDataRegistry().getString(STRING_APPKEY, null));
        // With no host meta-data, the start sets ServerUrls back to the manifest's hosts, even
        // though the earlier start had changed these static fields.
        assertEquals("https://ap2.event.analytics.example/api/v6/event/bulk/%s", ServerUrls.eventBulkUrl);
        assertEquals("https://static.metrics.example/prod/sdk.config/%s/config.json", ServerUrls.sdkConfigUrl);
    }

    @Test
    public void registryKeepsValuesAcrossAppStarts() {
        new Dart();
        // The do-not-disturb range is stored as text, in the same form later read by
        // PushHandlerTest.
        put(MainActivityCompanion.abxFacade.getDataRegistry(), STRING_DO_NOT_DISTURB_TIME_RANGE, "22000700");
        put(MainActivityCompanion.abxFacade.getDataRegistry(), BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, true);
        MainActivityCompanion.abxFacade = null; // a new app process
        new Dart();
        DataRegistry reloaded = MainActivityCompanion.abxFacade.getDataRegistry();
        // The values are read back from a facade built after the old one was dropped, so they came
        // from storage.
        assertEquals("22000700", reloaded.getString(STRING_DO_NOT_DISTURB_TIME_RANGE, null));
        assertTrue(reloaded.getBooleanOrDefault(BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, false));
    }

    @Test
    public void registryRules() {
        new Dart();
        DataRegistry registry = MainActivityCompanion.abxFacade.getDataRegistry();
        put(registry, STRING_USER_ID, "true");
        registry.putUnit(new ConfigEntry(STRING_USER_ID, "b", 4, "test", true));
        assertEquals("true", registry.getString(STRING_USER_ID, null));
        // Incrementing an absent long starts from 0, so the first call gives 1 and the next gives
        // 2.
        assertEquals(1, registry.increment(LONG_PUSH_DB_PRIORITY));
        assertEquals(2, registry.increment(LONG_PUSH_DB_PRIORITY));
        // a value of another type gives the default, even when its text would parse
        assertFalse(registry.getBooleanOrDefault(STRING_USER_ID, false));
        assertNull(registry.getBooleanOrNull(STRING_USER_ID));
        // LONG_PUSH_DB_PRIORITY now holds 2, yet getInt returns the default 7, so getInt does not
        // read long-typed values.
        assertEquals(7, registry.getInt(LONG_PUSH_DB_PRIORITY, 7));
        // getLong on a string entry also falls back to its default.
        assertEquals(-1, registry.getLong(STRING_USER_ID, -1));
    }

    @Test
    public void remoteConfigFromTheServerBecomesTheSettings() throws Exception {
        Sdk sdk = new Sdk();
        // "white" lists "abx:purchase", the event named purchase in the abx group. "beige" is the
        // sk ip port text.
        sdk.server.serve(Sdk.CONFIG, "{\"red\":\"" + ZERO + "\",\"green\":\"" + TWO_HUNDRED
                + "\",\"white\":[\"abx:purchase\"],\"beige\":\"12700000000108080\"}");
        assertTrue(sdk.requestConfig().startsWith("SUCCESS"));
        S3ConfigHandler config = sdk.config();
        assertFalse(config.selvedexPause);
        assertEquals(200, sdk.ph.getMaxPropertyKeys());
        // The block applies only to the listed group, so purchase in custom passes.
        assertTrue(config.isEventBlocked("purchase", "abx"));
        assertFalse(config.isEventBlocked("purchase", "custom"));
        assertEquals("12700000000108080", config.skIpPort);
        DataRegistry registry = sdk.ph.getDataRegistry();
        // A successful fetch records today's date as yyyyMMdd.
        assertEquals(ApiResponseParser.formatDate("yyyyMMdd"), registry.getString(STRING_REMOTE_CONFIG_UPDATE_DATE, null));
        // A new handler built on the same registry reads 200 back, so the limit was stored and not
        // only held in the handler.
        assertEquals(200, new S3ConfigHandler(registry, null, null).propertyKeyMax);
    }

    @Test
    public void remoteConfigRulesAndRefusals() throws Exception {
        Sdk sdk = new Sdk();
        DataRegistry registry = sdk.ph.getDataRegistry();
        // unknown codes and a 16-character sk ip port change nothing
        sdk.server.serve(Sdk.CONFIG, "{\"green\":\"0123\",\"red\":1,\"beige\":\"1270000000010420\"}");
        assertTrue(sdk.requestConfig().startsWith("SUCCESS"));
        assertEquals(100, sdk.config().propertyKeyMax);
        // Neither setting was written, so the registry gives the -1 defaults.
        assertEquals(-1, registry.getLong(LONG_S3_CONFIG_PROPERTY_KEY_MAX, -1));
        assertEquals(-1, registry.getLong(LONG_S3_CONFIG_SELVEDEX_PAUSE, -1));
        assertEquals("12700000000104200", sdk.config().skIpPort);
        // A 500 status with an empty body makes the request report FAILURE.
        sdk.server.serve(Sdk.CONFIG, 500, "text/plain", new byte[0]);
        assertTrue(sdk.requestConfig().startsWith("FAILURE"));
        // GDPR forget-me, then all stop: refused before any request
        put(registry, LONG_GDPR_FORGETME, 1L);
        assertTrue(sdk.requestConfig().startsWith("FAILURE SELVEDEX GDPR"));
        // Forget-me is reset to 0 first, so the next refusal can only come from the all-stop flag.
        put(registry, LONG_GDPR_FORGETME, 0L);
        put(registry, LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 1L);
        assertTrue(sdk.requestConfig().startsWith("FAILURE SELVEDEX ALL STOP"));
    }
}
