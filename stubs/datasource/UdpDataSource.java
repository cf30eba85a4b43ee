// Stand-in for a media player's UDP data source: open binds a datagram socket to the given local address.
package datasource;

import java.io.Closeable;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpDataSource implements Closeable {
    private DatagramSocket socket;

    // Port 0 binds any free port.
    public void open(InetSocketAddress address) throws SocketReadException {
        try {
            socket = new DatagramSocket(address);
        } catch (SocketException e) {
            throw new SocketReadException(e);
        }
    }

    public int getLocalPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
