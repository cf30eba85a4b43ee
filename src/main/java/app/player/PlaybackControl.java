/*
 * Contract to query readiness and duration and to read or set a state.
 */
package app.player;

public interface PlaybackControl {
    boolean isReady();

    void setState(p0.G_2 state);

    p0.G_2 getState();

    long getDuration();
}
