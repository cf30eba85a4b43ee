/*
 * Completion run after an in-app message fetch. It logs the Result and looks up the message with
 * the stored id in the InAppMessageManager singleton. When the message is found, it passes the
 * campaign id to AbxBridge.notifyCampaign with a null second argument.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.utils.CommonUtils;

import app.event.AbxBridge;

public class InAppMessageFetchCompletion implements Completion {
    public final String messageId;
    public InAppMessageFetchCompletion(UserIdStore userIdStore, String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void handle(Object object) {
        // The object must be a Result. The lookup runs whatever the result says, and a message
        // that is not found just skips the notification.
        Result result = (Result) object;
        AbxLog.i("login->fetchInAppMessage: " + result.toString(), true);

        DfnInAppMessage msg = InAppMessageManager.Holder.INSTANCE.findMessage(messageId);
        if (CommonUtils.notNull(msg)) {
            AbxBridge.notifyCampaign(msg.getCampaignId(), null);
        }
    }
}
