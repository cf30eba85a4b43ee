// Stand-in for FCM's pending intent request (Firebase not served): the intent and the completion its sender waits on.
package X5;

import android.content.Intent;
import java.util.concurrent.CompletableFuture;

public final class PendingIntentRequest {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public PendingIntentRequest(Intent intent) {
        this.intent = intent;
    }
}
