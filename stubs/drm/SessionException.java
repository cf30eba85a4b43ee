// Stand-in for a media player's DRM session exception: a cause and the player's error code.
package drm;

import java.io.IOException;

public class SessionException extends IOException {
    public final int errorCode;

    public SessionException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
