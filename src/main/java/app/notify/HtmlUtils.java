/*
 * Static helpers that parse HTML text into a styled Spanned in legacy mode and turn an Optional
 * into its value or null.
 */
package app.notify;

import android.text.Html;
import android.text.Spanned;

import java.util.Optional;

public abstract class HtmlUtils {
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Object unwrapOptional(Optional optional) {
        return optional.orElse(null);
    }
}
