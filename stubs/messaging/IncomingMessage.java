// Stand-in for FCM's RemoteMessage under the SDK's name: the push's data, held in a Bundle.
package messaging;

import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;

public class IncomingMessage extends RemoteMessage {
    public final Bundle bundle;

    public IncomingMessage(Bundle bundle) {
        super(bundle);
        this.bundle = bundle == null ? new Bundle() : bundle;
    }
}
