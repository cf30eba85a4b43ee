// Stand-in for a media player's TrackOutput interface.
package extractor;

public interface SampleOutput {
}
