// Stand-in for a media player's MediaCodec adapter interface.
package mediacodec;

public interface CodecAdapter {
}
