package app.event;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inapp.InAppMessageManager;

/** Static entry points the SDK's own classes call back into. */
public final class AbxBridge {
    private AbxBridge() {
    }

    /** The user's id as the SDK facade knows it; null before the SDK has started. */
    public static String getUserId() {
        return MainActivityCompanion.abxFacade == null ? null : MainActivityCompanion.abxFacade.getUserId();
    }

    /** Shows the campaign's in-app message, if the in-app manager holds it; the observer is told when it closes. */
    public static void notifyCampaign(String campaignId, IObserver observer) {
        DfnInAppMessage message = InAppMessageManager.Holder.INSTANCE.findMessage(campaignId);
        if (message != null) {
            InAppMessageManager.Holder.INSTANCE.showMessage(message, observer, false);
        }
    }
}
