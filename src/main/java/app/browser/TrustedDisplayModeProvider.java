/*
 * Declares a source of display-mode settings packed into a Bundle, with a key constant.
 */
package app.browser;

import android.os.Bundle;

public interface TrustedDisplayModeProvider {
    public static final String KEY_ID = "androidx.browser.trusted.displaymode.KEY_ID";

    Bundle getDisplayModeBundle();
}
