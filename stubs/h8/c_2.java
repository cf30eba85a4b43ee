// Stand-in for ExoPlayer's AudioSink.Listener (obfuscated): told when an audio track was released.
package h8;

public interface c_2 {
    void onReleased(l2.b_2 config);
}
