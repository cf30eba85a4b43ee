// Stand-in for androidx.emoji2's FontRequestMetadataLoader (emoji2 not on the class path; obfuscated): fetches the
// emoji font from its font provider and reports the loaded metadata to its callback.
package b0;

import android.content.Context;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import t2.MetadataRepo;

/**
 * Unlike emoji2's loader, this stub has no load step, so nothing here ever calls onLoaded or
 * onFailed; cleanup only clears the callback.
 */
public final class EmojiLoader {
    public final Object lock = new Object();
    public final Context context;
    public Callback callback;
    private final FontRequest request;

    public EmojiLoader(Context context, FontRequest request, Callback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public FontsContractCompat.FontInfo fetchFont() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void cleanup() {
        synchronized (lock) {
            callback = null;
        }
    }

    public abstract static class Callback {
        public abstract void onLoaded(MetadataRepo repo);

        public abstract void onFailed(Throwable t);
    }
}
