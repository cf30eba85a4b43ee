package app.event;

import io.selvedex.sdk.domain.function.Completion;

/** Static entry points the SDK's own classes call back into. */
public final class AbxBridge {
    private AbxBridge() {
    }

    /** The signed-in user's id; null until the SDK facade is wired (next step). */
    public static String getUserId() {
        return null;
    }

    /** Shows the campaign's in-app message (wired with the in-app manager, next step). */
    public static void notifyCampaign(String campaignId, Completion<?> completion) {
    }
}
