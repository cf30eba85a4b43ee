// Stand-in for a media player's extractor listener interface.
package extractor;

public interface ExtractorListener {
    void flush();
}
