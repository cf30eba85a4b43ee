package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.LifecycleEvent;
import io.selvedex.sdk.ui.inappmessage.InAppMessageRepository;

import app.event.AbxBridge;

import java.util.HashMap;

/**
 * Shows in-app messages: the message's html in a dialog over the current activity. A message
 * that comes while no activity is set waits as the pending message until the next resume.
 */
public class InAppMessageManager {
    public static class Holder {
        public static final InAppMessageManager INSTANCE = new InAppMessageManager();
    }

    /** The stored campaigns; set by ComponentContainer.init. */
    public InAppMessageRepository repository;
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
            boolean shownBefore;
            synchronized (this) {
                // a message the pause took down and put back was counted when it was first shown
                shownBefore = fromPending && message == shownMessage;
                dialog = shown;
                shownMessage = message;
            }
            shown.show();
            if (!shownBefore) {
                countShown(message.getCampaignId());
            }
        });
    }

    /** A new app session: the per-session counts start again. */
    public synchronized void startSession(InAppMessageRepository repository) {
        this.repository = repository;
        repository.dbHelper.getWritableDatabase().execSQL("UPDATE CurrentFrequency SET CurrentFrequencyCapPerSession = 0");
    }

    /**
     * Counts a shown message against its campaign's caps: per session, per user, and per period
     * (a new period starts with this message once the last one is over).
     */
    private void countShown(String campaignId) {
        InAppMessageRepository repo = repository;
        if (repo == null) {
            return;
        }
        SQLiteDatabase db = repo.dbHelper.getWritableDatabase();
        String now = String.valueOf(System.currentTimeMillis());
        String userId = AbxBridge.getUserId();
        String periodOver = "FrequencyLastGroupStartTime + 60000 * (SELECT FrequencyCapForPeriodInMinutes FROM InAppMessage"
                + " WHERE InAppMessage.CampaignId = CurrentFrequency.CampaignId) < ?";
        db.execSQL("UPDATE CurrentFrequency SET CurrentFrequencyCapPerSession = CurrentFrequencyCapPerSession + 1,"
                + " CurrentFrequencyCapPerUser = CurrentFrequencyCapPerUser + 1,"
                + " FrequencyLastGroupCount = CASE WHEN " + periodOver + " THEN 1 ELSE FrequencyLastGroupCount + 1 END,"
                + " FrequencyLastGroupStartTime = CASE WHEN " + periodOver + " THEN ? ELSE FrequencyLastGroupStartTime END"
                + " WHERE CampaignId = ? AND (FrequencyIdentifierType != 'user_id' OR FrequencyUserId = ?)",
                new Object[]{now, now, now, campaignId, userId == null ? "" : userId});
    }

    /**
     * On pause the session ends, so the next one starts with its per-session counts at zero; the
     * shown message is taken down and waits as pending, to come back on resume.
     */
    public synchronized void onLifecycleEvent(LifecycleEvent event) {
        if (event == LifecycleEvent.ON_PAUSE && repository != null) {
            startSession(repository);
        }
        if (event == LifecycleEvent.ON_PAUSE && dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            pendingMessage = shownMessage;
            dialog = null;
        }
    }

    /** The message of campaign id: the pending one, else the stored campaign, or null. */
    public synchronized DfnInAppMessage findMessage(String id) {
        if (pendingMessage != null && pendingMessage.getCampaignId().equals(id)) {
            return pendingMessage;
        }
        return repository == null ? null : repository.getInAppMessageByCampaignId(id);
    }
}
