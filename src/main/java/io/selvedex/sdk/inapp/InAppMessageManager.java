package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.LifecycleEvent;

import java.util.HashMap;

/**
 * Shows in-app messages: the message's html in a dialog over the current activity. A message
 * that comes while no activity is set waits as the pending message until the next resume.
 */
public class InAppMessageManager {
    public static class Holder {
        public static final InAppMessageManager INSTANCE = new InAppMessageManager();
    }

    // the in-app helper adds here: public InAppMessageRepository repository; (set by ComponentContainer.init)
    private Activity activity;
    private DfnInAppMessage pendingMessage;
    private DfnInAppMessage shownMessage;
    private Dialog dialog;

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized DfnInAppMessage getPendingMessage() {
        return pendingMessage;
    }

    public synchronized void clearPendingMessage() {
        pendingMessage = null;
    }

    /**
     * Shows the message over the activity, or keeps it pending when there is none. The observer,
     * if any, is told {"campaign_id", "action": "close"} when the user closes it.
     */
    public synchronized void showMessage(DfnInAppMessage message, IObserver observer, boolean fromPending) {
        Activity current = activity;
        if (current == null || current.isFinishing()) {
            pendingMessage = message;
            return;
        }
        current.runOnUiThread(() -> {
            WebView web = new WebView(current);
            web.loadDataWithBaseURL(null, message.getHtml(), "text/html", "utf-8", null);
            Dialog shown = new Dialog(current);
            shown.setContentView(web);
            shown.setOnDismissListener(d -> {
                if (observer != null) {
                    HashMap<String, String> info = new HashMap<>();
                    info.put("campaign_id", message.getCampaignId());
                    info.put("action", "close");
                    observer.update(info);
                }
            });
            synchronized (this) {
                dialog = shown;
                shownMessage = message;
            }
            shown.show();
        });
    }

    /** On pause the shown message is taken down and waits as pending, to come back on resume. */
    public synchronized void onLifecycleEvent(LifecycleEvent event) {
        if (event == LifecycleEvent.ON_PAUSE && dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            pendingMessage = shownMessage;
            dialog = null;
        }
    }

    /** The message of campaign id among those this manager holds (the pending one), or null. */
    public synchronized DfnInAppMessage findMessage(String id) {
        if (pendingMessage != null && pendingMessage.getCampaignId().equals(id)) {
            return pendingMessage;
        }
        return null;
    }
}
