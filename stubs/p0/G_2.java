// Stand-in for the media player's playback state (obfuscated); only passed around here.
package p0;

public class G_2 {
}
