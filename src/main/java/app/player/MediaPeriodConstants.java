/*
 * Holds a deprecated shared period id built around its own fresh Object.
 */
package app.player;

public interface MediaPeriodConstants {
    @Deprecated
    public static final M0.B_2 EMPTY_MEDIA_PERIOD_ID = new M0.B_2(new Object());
}
