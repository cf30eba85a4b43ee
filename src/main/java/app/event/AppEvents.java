/*
 * Builds and sends tracking events for invites, sign-ups, purchases, app updates and credit use.
 * Each public method returns early when MainActivityCompanion.isEventBlocked() is true and
 * replaces null inputs with empty objects. It then copies the caller's extraAttr with
 * EventAttributes.copy, filters it against an event label and abxFacade.getMaxPropertyKeys(), and
 * copies the result again as the payload. Invite, sign-up and purchase add their abx: keys after
 * filtering. App update puts its versions in before filtering. Most events go to
 * MainActivityCompanion.logEvent after CommonUtils.parseValueWithDataType with the PREFIX type,
 * while purchase goes to logCommerceEvent with the product list and the unparsed payload.
 */
package app.event;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.EventAttributes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppEvents {

    /**
     * invite
     * An invite is an event that refers to the act of inviting friends to an app.
     *
     * @param inviteChannel Invitation channel. A null channel is replaced with an empty one.
     * @param inviteParams (Optional) Invite parameters. InviteParams can be set or not set.
     */
    public static void trackInvite(InviteChannel inviteChannel, InviteParams inviteParams) {
        // Blocked events are dropped before any argument is read, so nothing is logged or changed.
        if (MainActivityCompanion.isEventBlocked()) return;

        // A null channel becomes an InviteChannel with a null name, and that name is passed
        // through CommonUtils.replaceWithJSONNull when the payload is built.
        if (inviteChannel == null) {
            AbxLog.i("invite: inviteChannel is null >> Auto change null to empty CommonInviteChannel", true);
            inviteChannel = new InviteChannel(null);
        }

        if (inviteParams == null) {
            inviteParams = new InviteParams();
        }

        // Starts as an empty object so that a params object whose extraAttr is null still yields
        // an object; if copy or filter throws, extraAttr keeps its last assigned value, which may
        // be the caller's own unfiltered object.
        JSONObject extraAttr = new JSONObject();
        try {
            if (inviteParams != null && inviteParams.extraAttr != null) {
                extraAttr = inviteParams.extraAttr;
            }
            // The filter step below receives this copy, not the caller's JSONObject.
            extraAttr = EventAttributes.copy(extraAttr);
            // The filter gets the label Invite and the key limit from abxFacade; any exception
            // here, including one from a null abxFacade, is caught and only logged.
            extraAttr = EventAttributes.filter(extraAttr, "Invite", MainActivityCompanion.abxFacade.getMaxPropertyKeys());
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        // A second copy gives the payload its own object, so the abx: keys added below do not land
        // in extraAttr; if the copy is null, an empty object is used.
        JSONObject sendingData = EventAttributes.copy(extraAttr);
        if (sendingData == null) {
            sendingData = new JSONObject();
        }

        // A JSONException from put or the send step is only logged, and in that case logEvent is
        // not reached and nothing is sent.
        try {
            sendingData.put("abx:invite_channel", CommonUtils.replaceWithJSONNull(inviteChannel.name));
            MainActivityCompanion.logEvent("invite", CommonUtils.parseValueWithDataType(sendingData, CommonUtils.FixType.PREFIX));
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * signUp
     * The signUp event tracks new user registration.
     */
    public static void trackSignUp(SignUpChannel signUpChannel, SignUpParams signUpParams) {
        if (MainActivityCompanion.isEventBlocked()) return;

        if (signUpChannel == null) {
            AbxLog.i("signup: signUpChannel is null >> Auto change null to empty CommonSignUpChannel", true);
            signUpChannel = new SignUpChannel(null);
        }

        if (signUpParams == null) {
            signUpParams = new SignUpParams();
        }

        JSONObject extraAttr = new JSONObject();
        try {
            if (signUpParams != null && signUpParams.extraAttr != null) {
                extraAttr = signUpParams.extraAttr;
            }
            extraAttr = EventAttributes.copy(extraAttr);
            // The filter label is SignUp, while the event is sent as sign_up with the channel
            // under abx:sign_channel; the flow otherwise matches trackInvite.
            extraAttr = EventAttributes.filter(extraAttr, "SignUp", MainActivityCompanion.abxFacade.getMaxPropertyKeys());
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        JSONObject sendingData = EventAttributes.copy(extraAttr);
        if (sendingData == null) {
            sendingData = new JSONObject();
        }

        try {
            sendingData.put("abx:sign_channel", CommonUtils.replaceWithJSONNull(signUpChannel.name));
            MainActivityCompanion.logEvent("sign_up", CommonUtils.parseValueWithDataType(sendingData, CommonUtils.FixType.PREFIX));
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * purchase
     * The Purchase event relates to a user purchasing or buying something.
     *
     * @param orderId          The Order ID of the user's purchase event.
     * @param productList      The user's purchase Product list
     * @param cost             Total Order amount
     * @param discount         Total discount amount
     * @param deliveryCharge   Delivery Fee
     * @param paymentMethod    Payment Method. A null method is replaced with an empty one.
     * @param purchaseParams   (Optional) PurchaseParams can be set or not.
     */
    public static void trackPurchase(String orderId, ArrayList<CommerceProduct> productList, double cost, double discount, double deliveryCharge, CommercePaymentMethod paymentMethod, PurchaseParams purchaseParams) {
        if (MainActivityCompanion.isEventBlocked()) return;

        if (purchaseParams == null) {
            purchaseParams = new PurchaseParams();
        }

        JSONObject extraAttr = new JSONObject();
        try {
            if (purchaseParams != null && purchaseParams.extraAttr != null) {
                extraAttr = purchaseParams.extraAttr;
            }
            extraAttr = EventAttributes.copy(extraAttr);
            extraAttr = EventAttributes.filter(extraAttr, "Purchase", MainActivityCompanion.abxFacade.getMaxPropertyKeys());
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        JSONObject sendingData = EventAttributes.copy(extraAttr);
        if (sendingData == null) {
            sendingData = new JSONObject();
        }

        // These keys are put after filtering, so the property-key limit applied to extraAttr does
        // not remove them, and any same-named key from extraAttr is overwritten by put.
        try {
            sendingData.put("abx:order_id", CommonUtils.replaceWithJSONNull(orderId));
            // Doubles are put as given; a NaN or infinite value makes JSONObject.put throw, and
            // because logCommerceEvent sits outside this try, the event is still sent with only
            // the keys put before the failure.
            sendingData.put("abx:discount", discount);
            sendingData.put("abx:delivery_charge", deliveryCharge);
            // Here the null payment method is replaced inside the try, after order id, discount
            // and delivery charge are already in the payload.
            if (paymentMethod == null) {
                paymentMethod = new CommercePaymentMethod(null);
                AbxLog.i("purchase: paymentMethod is null >> Auto change null to empty CommercePaymentMethod", true);
            }
            sendingData.put("abx:payment_method", CommonUtils.replaceWithJSONNull(paymentMethod.name));
            sendingData.put("abx:order_sales", cost);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        // productList is handed on with no null check, and sendingData is not run through
        // parseValueWithDataType on this path.
        MainActivityCompanion.logCommerceEvent( productList, "purchase", sendingData);
    }

    /**
     * AppUpdate
     * The AppUpdate event tracks the users version.
     * @param updateInfo (Required) version information
     */
    public static void trackAppUpdate(AppUpdateInfo updateInfo) {
        // The block check runs before the null replacements below, so a blocked call leaves
        // updateInfo unchanged.
        if (MainActivityCompanion.isEventBlocked()) return;

        // updateInfo is dereferenced without a check, so it must not be null; null versions are
        // replaced in the caller's own object, not in a copy.
        if (updateInfo.currentVersion == null) {
            AbxLog.i("appUpdate: current version parameter is null >> Auto change null to empty string", true);
            updateInfo.currentVersion = "";
        }
        if (updateInfo.previousVersion == null) {
            AbxLog.i("appUpdate: previous version parameter is null >> Auto change null to empty string", true);
            updateInfo.previousVersion = "";
        }

        JSONObject extraAttr = new JSONObject();
        try {
            if (updateInfo != null && updateInfo.extraAttr != null) {
                extraAttr = updateInfo.extraAttr;
            }
            extraAttr = EventAttributes.copy(extraAttr);
            // The versions are put into extraAttr before the filter call, so that call
            // receives them.
            if(updateInfo.previousVersion != null)
                extraAttr.put("abx:prev_ver", updateInfo.previousVersion);
            if(updateInfo.currentVersion != null)
                extraAttr.put("abx:curr_ver", updateInfo.currentVersion);
            extraAttr = EventAttributes.filter(extraAttr, "AppUpdate", MainActivityCompanion.abxFacade.getMaxPropertyKeys());
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        JSONObject sendingData = EventAttributes.copy(extraAttr);
        if (sendingData == null) {
            sendingData = new JSONObject();
        }

        try {
            // App update and use credit catch any Exception around the send, not only
            // JSONException.
            MainActivityCompanion.logEvent("app_update", CommonUtils.parseValueWithDataType(sendingData, CommonUtils.FixType.PREFIX));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * use Credit
     * @param useCreditParams (Optional) A null value is replaced with empty params.
     */
    public static void trackUseCredit(UseCreditParams useCreditParams) {
        if (MainActivityCompanion.isEventBlocked()) return;

        // A null params object is replaced and logged; the event is then sent with only the
        // caller's filtered attributes and no abx: keys.
        if (useCreditParams == null) {
            AbxLog.i("useCredit: useCredit property is null >> Auto change null to empty UseCredit", true);
            useCreditParams = new UseCreditParams();
        }

        JSONObject extraAttr = new JSONObject();
        try {
            if (useCreditParams != null && useCreditParams.extraAttr != null) {
                extraAttr = useCreditParams.extraAttr;
            }
            extraAttr = EventAttributes.copy(extraAttr);
            extraAttr = EventAttributes.filter(extraAttr, "UseCredit", MainActivityCompanion.abxFacade.getMaxPropertyKeys());
        } catch (Exception e) {
            AbxLog.e(e, false);
        }

        JSONObject sendingData = EventAttributes.copy(extraAttr);
        if (sendingData == null) {
            sendingData = new JSONObject();
        }

        try {
            MainActivityCompanion.logEvent("use_credit", CommonUtils.parseValueWithDataType(sendingData, CommonUtils.FixType.PREFIX));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }
}
