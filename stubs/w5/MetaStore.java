// Stand-in for Crashlytics' MetaDataStore and FileStore (Firebase not served; obfuscated): a session's user value and
// key maps as JSON files under <root>/<session>/.
package w5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaStore {
    public final FileStore fileStore;

    public MetaStore(File root) {
        fileStore = new FileStore(root);
    }

    public void writeString(String session, String value) {
        writeValue(session, value);
    }

    public void writeValue(String session, String value) {
        try {
            write(session, "user-data", new JSONObject().put("userId", value == null ? JSONObject.NULL : value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeMap(String session, Map<?, ?> map, boolean internal) {
        write(session, internal ? "internal-keys" : "keys", new JSONObject(map));
    }

    private void write(String session, String name, JSONObject json) {
        try (OutputStream out = new FileOutputStream(fileStore.getFile(session, name))) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("FirebaseCrashlytics", "Error writing " + name + " for session " + session, e);
        }
    }

    public static final class FileStore {
        private final File root;

        FileStore(File root) {
            this.root = root;
        }

        /**
         * Session files sit directly under the given root here, whereas Crashlytics' FileStore
         * builds its root from the app Context and keeps open sessions' files under an
         * open-sessions folder.
         */
        public File getFile(String session, String name) {
            File dir = new File(root, session);
            dir.mkdirs();
            return new File(dir, name);
        }
    }
}
