// Stand-in for ExoPlayer's AudioSink.AudioTrackConfig (obfuscated): the released track's configuration, passed through.
package l2;

public final class b_2 {
}
