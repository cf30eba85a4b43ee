// Stand-in for a media player's SeekMap (passed through only).
package extractor;

public interface SeekIndex {
}
