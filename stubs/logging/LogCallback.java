// Stand-in for a library's logging callback interface.
package logging;

public interface LogCallback {
    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void setPrefix(String prefix);
}
