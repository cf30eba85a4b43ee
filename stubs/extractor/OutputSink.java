// Stand-in for a media player's ExtractorOutput interface.
package extractor;

public interface OutputSink {
    SampleOutput track(int id, int type);

    void endTracks();

    void setSeekMap(SeekIndex seekIndex);
}
