/*
 * Holds a scheduling flag, false by default, and a handler reference, null until set.
 */
package app.player;

public class PlayerInternal {
    public boolean schedulingEnabled;
    public p0.PlayerHandler handler;
}
