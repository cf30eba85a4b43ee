// Stand-in for the media player's media source (obfuscated): o is the timeline it holds now.
package M0;

public class x_2 {
    public p0.Q_2 o;
}
