/*
 * An interface of two getters; the uid comes back as a plain Object.
 */
package app.player;

public interface SourceInfo {
    Object getUid();

    p0.Q_2 getTimeline();
}
