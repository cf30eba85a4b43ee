/*
 * Names three timeouts in milliseconds, 30000, 60000 and 120000, which are 30, 60 and 120 seconds.
 */
package app.event;

public enum TimeoutLevel {
    MIN(30000),
    NORMAL(60000),
    MAX(120000);

    public final int millis;

    TimeoutLevel(int millis) {
        this.millis = millis;
    }
}
