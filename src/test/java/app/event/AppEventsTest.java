/*
 * Tracks events through static AppEvents and CharacterEvents calls and reads them back from a test
 * Sdk, whose event(name) yields the sent JSON with attributes under "attrs" and whose count(name)
 * counts the events that arrived. The tests cover attribute mapping and the property-key cap, null
 * arguments, the served event list and the pause flag, enum lookups by index and name, and each
 * CallbackObserver type.
 */
package app.event;

import static org.junit.Assert.*;

import com.jasonmg.market09.Dart;
import io.selvedex.sdk.Sdk;
import io.selvedex.sdk.config.ConfigEntry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.p.DeferredDeeplink;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    /**
     * Builds a KRW-priced order line whose single category, "fruit", is expected back as category1
     * of the item.
     */
    static CommerceProduct product(String id, double price, int quantity) {
        CommerceProduct p = new CommerceProduct();
        p.productId = id;
        p.price = price;
        p.quantity = quantity;
        p.currency = Currency.KR_KRW;
        p.categories = new ProductCategories();
        p.categories.categories.add("fruit");
        return p;
    }

    @Test
    public void purchaseAndSignUpReachTheEventServer() throws Exception {
        Sdk sdk = new Sdk();
        PurchaseParams params = new PurchaseParams();
        params.extraAttr.put("coupon", "long:3");
        // The order sales of 2500 equal 1000 × 2 plus 500 × 1, and the items are expected back in
        // the order given.
        AppEvents.trackPurchase("o-1", new ArrayList<>(Arrays.asList(product("p1", 1000, 2), product("p2", 500, 1))),
                2500, 100, 3000, CommercePaymentMethod.CreditCard, params);
        // the per-event cap (the remote property-key max) and the attribute checks
        sdk.config().propertyKeyMax = 2;
        // The cap is set only after the purchase is tracked, so the purchase keeps more than two
        // attributes. For sign-up, the expected keys show the nested object left out and only a
        // and b of the plain extras kept, with abx:sign_channel outside the cap.
        SignUpParams signUp = new SignUpParams();
        signUp.extraAttr = new JSONObject().put("a", 1).put("nested", new JSONObject()).put("b", 2).put("c", 3);
        AppEvents.trackSignUp(SignUpChannel.Kakao, signUp);

        JSONObject purchase = sdk.event("purchase").getJSONObject("attrs");
        assertEquals("o-1", purchase.getString("abx:order_id"));
        assertEquals(2500, purchase.getDouble("abx:order_sales"), 0);
        assertEquals(3000, purchase.getDouble("abx:delivery_charge"), 0);
        assertEquals("CreditCard", purchase.getString("abx:payment_method"));
        // The purchase keeps "long:3" as text, whereas the app-update extra "long:12" arrives as
        // the number 12.
        assertEquals("long:3", purchase.getString("coupon"));
        JSONArray items = purchase.getJSONArray("abx:items");
        assertEquals(2, items.length());
        assertEquals("p2", items.getJSONObject(1).getString("product_id"));
        assertEquals("KRW", items.getJSONObject(0).getString("currency"));
        assertEquals("fruit", items.getJSONObject(0).getJSONObject("categories").getString("category1"));
        JSONObject signUpAttrs = sdk.event("sign_up").getJSONObject("attrs");
        assertEquals("Kakao", signUpAttrs.getString("abx:sign_channel"));
        // Sorting the keys keeps the check independent of the order of keys in the JSON.
        java.util.Set<String> keys = new java.util.TreeSet<>();
        signUpAttrs.keys().forEachRemaining(keys::add);
        assertEquals("[a, abx:sign_channel, b]", keys.toString());
    }

    @Test
    public void missingArgumentsAreReplacedAndTheEventsStillSent() throws Exception {
        Sdk sdk = new Sdk();
        AppEvents.trackInvite(null, null);
        // With every argument null or zero the event is still sent, with a JSON null payment
        // method and an empty items array.
        AppEvents.trackPurchase(null, null, 0, 0, 0, null, null);
        AppUpdateInfo update = new AppUpdateInfo();
        update.previousVersion = "1.0";
        update.currentVersion = "1.1";
        update.extraAttr.put("from", "long:12");
        AppEvents.trackAppUpdate(update);
        CharacterEvents.trackCharacterCreated(null);

        assertTrue(sdk.event("invite").getJSONObject("attrs").isNull("abx:invite_channel"));
        JSONObject purchase = sdk.event("purchase").getJSONObject("attrs");
        assertTrue(purchase.isNull("abx:payment_method"));
        assertEquals(0, purchase.getJSONArray("abx:items").length());
        JSONObject appUpdate = sdk.event("app_update").getJSONObject("attrs");
        assertEquals("1.0", appUpdate.getString("abx:prev_ver"));
        assertEquals("1.1", appUpdate.getString("abx:curr_ver"));
        assertEquals(12, appUpdate.get("from"));
        assertNotNull(sdk.event("character_created"));
    }

    @Test
    public void blockedEventsAndAPausedSdkSendNothing() throws Exception {
        Sdk sdk = new Sdk();
        // The served list names invite under the abx prefix and sign_up only under a custom
        // prefix, and the test expects invite to be dropped and sign_up to be sent.
        sdk.server.serve(Sdk.CONFIG, "{\"white\":[\"abx:invite\",\"custom:sign_up\",\"abx\"]}");
        assertTrue(sdk.requestConfig().startsWith("SUCCESS"));
        AppEvents.trackInvite(InviteChannel.Line, null);
        AppEvents.trackSignUp(SignUpChannel.Line, null);
        assertNotNull(sdk.event("sign_up"));
        // A pause value of 1 blocks events, so the next use-credit call is not counted; the value
        // 0 lifts the pause again.
        sdk.ph.getDataRegistry().putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 1L, 5, "test", true));
        assertTrue(MainActivityCompanion.isEventBlocked());
        AppEvents.trackUseCredit(null);
        // Push is turned on while paused, yet it is expected to read as off at the end.
        sdk.ph.setPushEnabled(true);
        sdk.ph.getDataRegistry().putUnit(new ConfigEntry(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 0L, 5, "test", true));
        AppEvents.trackUseCredit(null);
        assertNotNull(sdk.event("use_credit"));
        assertEquals(0, sdk.count("invite"));
        assertEquals(1, sdk.count("use_credit"));
        assertFalse(sdk.ph.isPushEnabled());
    }

    @Test
    public void channelAndPaymentLookups() {
        // Index 11 and the out-of-range 14 both give ETC, while 10 and 12 give their own
        // constants.
        assertSame(SignUpChannel.UserId, SignUpChannel.fromIndex(10));
        assertSame(SignUpChannel.ETC, SignUpChannel.fromIndex(11));
        assertSame(SignUpChannel.SkTid, SignUpChannel.fromIndex(12));
        assertSame(SignUpChannel.ETC, SignUpChannel.fromIndex(14));
        assertSame(InviteChannel.WeChat, InviteChannel.fromIndex(9));
        assertSame(InviteChannel.ETC, InviteChannel.fromIndex(0));
        // Name lookups ignore case and fall back to ETC for an unknown name; null is not handled
        // and throws NullPointerException.
        assertSame(CommercePaymentMethod.MobilePayment, CommercePaymentMethod.fromName("mobilepayment"));
        assertSame(CommercePaymentMethod.ETC, CommercePaymentMethod.fromName("Cash"));
        assertSame(ShareChannel.whatsApp, ShareChannel.fromName("WHATSAPP"));
        assertEquals("Band", ShareChannel.fromName("Band").name);
        assertThrows(NullPointerException.class, () -> CommercePaymentMethod.fromName(null));
    }

    @Test
    public void callbackObserverDeliversLinksAndTheOsPushFlag() throws Exception {
        Sdk sdk = new Sdk();
        // Between them, the two calls are expected to log "deeplink is null or empty" only once.
        new CallbackObserver(0).update("null");
        new CallbackObserver(0).update("");
        assertEquals(1, ShadowLog.getLogsForTag("AbxLog").stream().filter(l -> l.msg.equals("deeplink is null or empty")).count());

        List<String> links = new ArrayList<>();
        // A null deferred link is not delivered, and a real one reaches this static listener only
        // when Dart.pump runs queued work.
        MainActivityCompanion.deferredDeeplinkListener = links::add;
        new CallbackObserver(1).update(new DeferredDeeplink(null));
        new CallbackObserver(1).update(new DeferredDeeplink("exampleapp://app.example/sale"));
        assertTrue(links.isEmpty());
        Dart.pump();
        assertEquals(Arrays.asList("exampleapp://app.example/sale"), links);
        // Cleared because the listener is static and would outlive the test.
        MainActivityCompanion.deferredDeeplinkListener = null;

        // the app's start reported the OS flag (on); a change is stored and sent, a repeat is not
        assertTrue(sdk.ph.isPushEnabledOs());
        new CallbackObserver(4).update(false);
        new CallbackObserver(4).update(false);
        assertFalse(sdk.ph.isPushEnabledOs());
        AppEvents.trackUseCredit(null);
        assertNotNull(sdk.event("use_credit"));
        // One set_push comes from the app's start and one from the first change to off.
        assertEquals(2, sdk.count("set_push"));
    }
}
