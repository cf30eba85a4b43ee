// Stand-in for a media player's MediaCodec adapter factory interface.
package mediacodec;

import java.io.IOException;

public interface AdapterFactory {
    CodecAdapter createAdapter(AdapterConfig configuration) throws IOException;
}
