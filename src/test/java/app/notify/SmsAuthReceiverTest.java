/*
 * Checks that SmsAuthReceiver acts on a package-added broadcast only for the Play services
 * package. In that case it clears the shared pending state, leaves a message of code 3 on the
 * main-looper handler and dismisses the waiting dialog. The receiver reaches the dialog and the
 * ApiTaskState through the wrapper objects it is built from.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import V7.ApiClientHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.internal.measurement.T1_2;
import n4.ApiTaskState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthReceiverTest {
    @Test
    public void playServicesUpdateClosesTheWaitingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("...").show();
        Handler handler = new Handler(Looper.getMainLooper());
        ApiTaskState state = new ApiTaskState(handler);
        state.pendingState.set("waiting");
        SmsAuthReceiver receiver = new SmsAuthReceiver(new T1_2(dialog, new ApiClientHolder(state)));

        // A package other than Play services leaves the pending state and the dialog as they were.
        receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        assertEquals("waiting", state.pendingState.get());
        assertTrue(dialog.isShowing());

        receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.gms")));
        assertNull(state.pendingState.get());
        assertTrue(handler.hasMessages(3));
        assertFalse(dialog.isShowing());
    }
}
