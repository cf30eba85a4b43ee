// Stand-in for an RTSP client's RTP data channel factory interface.
package rtsp;

import java.io.IOException;

public interface ChannelFactory {
    DataChannel createAndOpenChannel(int trackId) throws IOException;
}
