/*
 * Keeps the SDK's saved text in the private preferences file "abx_storage"; PushController also
 * reads this same preferences object directly.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Storage in the app's private "abx_storage" preferences. */
public class SharedPrefsStorage implements Storage {
    public final SharedPreferences preferences;

    public SharedPrefsStorage(Context context) {
        preferences = context.getSharedPreferences("abx_storage", Context.MODE_PRIVATE);
    }

    @Override
    public String readString(String key) {
        return preferences.getString(key, null);
    }
}
