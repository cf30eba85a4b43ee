// Stand-in for the FCM client (it needs Google's servers and Play services): makes one token for
// this process, keeps it and hands back the same one on every call.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;
    /** Set by a test: getToken fails with it, as the real client does when its service can't be reached. */
    public static Exception unavailable;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (unavailable != null) {
            return Tasks.forException(unavailable);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }
}
