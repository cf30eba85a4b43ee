/*
 * A single-method interface taking an int message type and an Object message.
 */
package app.player;

public interface MessageTarget {
    void h(int messageType, Object message);
}
