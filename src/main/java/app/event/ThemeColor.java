/*
 * Lists six theme colors: white, black, blue, yellow, red and green.
 */
package app.event;

public enum ThemeColor {
    WHITE,
    BLACK,
    BLUE,
    YELLOW,
    RED,
    GREEN
}
