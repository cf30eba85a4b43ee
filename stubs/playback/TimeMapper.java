// Stand-in for a media player's time-mapping interface.
package playback;

public interface TimeMapper {
    long mapTimeUs(long timeUs);
}
