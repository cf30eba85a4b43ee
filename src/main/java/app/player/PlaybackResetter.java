/*
 * On reset, calls e(2) on the player's handler, but only while player scheduling is enabled.
 */
package app.player;

public final class PlaybackResetter {
    public final PlayerInternal player;

    public PlaybackResetter(PlayerInternal player) {
        this.player = player;
    }

    public final void onReset() {
        PlayerInternal player = this.player;
        if (player.schedulingEnabled) {
            player.handler.e(2);
        }
    }
}
