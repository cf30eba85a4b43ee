// Stand-in for a media player's UDP data source exception.
package datasource;

import java.io.IOException;

public class SocketReadException extends IOException {
    public SocketReadException(Throwable cause) {
        super(cause);
    }
}
