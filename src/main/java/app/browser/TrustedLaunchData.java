/*
 * Pairs a launch Intent with a list of extras.
 */
package app.browser;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

public final class TrustedLaunchData {
    public final Intent intent;
    public final List extras;

    public TrustedLaunchData(Intent intent) {
        this.intent = intent;
        // The only constructor leaves extras as the shared immutable empty list.
        this.extras = Collections.EMPTY_LIST;
    }
}
