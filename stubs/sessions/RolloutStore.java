// Stand-in for Crashlytics' rollouts state file helpers (Firebase not served; obfuscated): JSON encoding of the rollout
// maps, the file charset, and deleting the file.
package sessions;

import android.util.Log;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RolloutStore {
    public static final Charset charset = StandardCharsets.UTF_8;

    public static String serialize(List<?> rollouts) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object rollout : rollouts) array.put(new JSONObject((Map<?, ?>) rollout));
        return new JSONObject().put("rollouts", array).toString();
    }

    public static void deleteFile(File file) {
        if (file.exists() && !file.delete()) {
            Log.w("FirebaseCrashlytics", "Failed to delete file: " + file);
        }
    }
}
