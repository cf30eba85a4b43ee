// Stand-in for a media player's media-chunk iterator interface.
package chunk;

public interface ChunkIterator {
    boolean next();

    long getChunkStartTimeUs();

    long getChunkEndTimeUs();

    void reset();
}
