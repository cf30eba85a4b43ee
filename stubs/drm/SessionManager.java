// Stand-in for a media player's DRM session manager interface (repackaged library internal).
package drm;

import android.os.Looper;
import media.MediaFormatInfo;
import player.PlayerToken;

public interface SessionManager {
    void prepare();

    void release();

    void setPlayer(Looper looper, PlayerToken playerToken);

    Session acquireSession(EventDispatcher dispatcher, MediaFormatInfo format);

    SessionReference preacquireSession(EventDispatcher dispatcher, MediaFormatInfo format);

    int getCryptoType(MediaFormatInfo format);
}
