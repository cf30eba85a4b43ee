// Stand-in for Play services' SmsRetrieverClient: starting the retriever always succeeds.
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    public final Activity activity;

    SmsRetrieverClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
