/*
 * Immutable snapshot of a playback position in microseconds, within a window index of a timeline.
 */
package app.player;

public final class PositionInfo {
    public final long positionUs;
    public final p0.Q_2 timeline;
    public final int windowIndex;

    public PositionInfo(p0.Q_2 timeline, int windowIndex, long positionUs) {
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
