// Stand-in for androidx.profileinstaller's ProfileInstaller.DiagnosticsCallback (not served).
package profile;

import java.io.Serializable;

public interface DiagnosticsCallback {
    void onResultReceived(int code, Serializable data);

    void onDiagnosticReceived();
}
