// Stand-in for the media player's handler wrapper (its name is not used by the callers): e(what) sends an empty message to the playback thread's handler.
package p0;

import android.os.Handler;

public class PlayerHandler {
    public final Handler handler;

    public PlayerHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean e(int what) {
        return handler.sendEmptyMessage(what);
    }
}
