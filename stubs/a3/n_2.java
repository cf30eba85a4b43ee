// Stand-in for a library's process-wide cache (obfuscated): built from, and keeps, a context.
package a3;

import android.content.Context;

public class n_2 {
    public final Context context;

    public n_2(Context context) {
        this.context = context;
    }
}
