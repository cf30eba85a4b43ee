// Stand-in for a media player's discarding track output.
package extractor;

public class NoOpSampleOutput implements SampleOutput {
}
