// Stand-in for a crash reporter's settings JSON transform interface.
package settings;

import org.json.JSONObject;
import time.TimeSource;

public interface SettingsTransform {
    AppSettings buildFromJson(TimeSource timeSource, JSONObject json);
}
