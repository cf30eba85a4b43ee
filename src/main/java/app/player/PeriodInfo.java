/*
 * Pairs a period uid with the timeline read from the media source's field o when it is built.
 */
package app.player;

public final class PeriodInfo implements SourceInfo {
    public final Object uid;
    public p0.Q_2 timeline;

    public PeriodInfo(Object uid, M0.x_2 mediaSource) {
        this.uid = uid;
        // Later changes to o are not seen here unless timeline is reassigned.
        this.timeline = mediaSource.o;
    }

    @Override
    public final Object getUid() {
        return this.uid;
    }

    @Override
    public final p0.Q_2 getTimeline() {
        return this.timeline;
    }
}
