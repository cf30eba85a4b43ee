// Stand-in for the media player's Timeline (obfuscated); only passed around here.
package p0;

public class Q_2 {
}
