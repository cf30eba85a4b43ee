// Stand-in for an androidx back-callback adapter (obfuscated): a platform back callback that runs the app's back handling.
package e;

import android.window.OnBackInvokedCallback;

public class z_2 implements OnBackInvokedCallback {
    private final Runnable onBack;

    public z_2(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override
    public void onBackInvoked() {
        onBack.run();
    }
}
