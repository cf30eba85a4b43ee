// Stand-in for a media player's PlayerId (passed through only).
package player;

public class PlayerToken {
}
