// Stand-in for the dynamic-links plugin's request options (the plugin is not served).
package options;

import java.util.Map;

public class Options {
    public final Map<String, Object> values;

    public Options(Map<String, Object> values) {
        this.values = values;
    }
}
