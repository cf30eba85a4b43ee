/*
 * Names three interval lengths in seconds: 10, 30 and 60.
 */
package app.event;

public enum IntervalLevel {
    MIN(10),
    NORMAL(30),
    MAX(60);

    public final int seconds;

    IntervalLevel(int seconds) {
        this.seconds = seconds;
    }
}
