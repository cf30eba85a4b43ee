// Stand-in for an RTSP client's UDP data channel: a UDP data source, and the RTCP channel linked to it.
package rtsp;

import datasource.UdpDataSource;
import java.io.Closeable;

public class UdpDataChannel implements DataChannel, Closeable {
    public final UdpDataSource dataSource = new UdpDataSource();
    public UdpDataChannel rtcpChannel;

    public int getLocalPort() {
        return dataSource.getLocalPort();
    }

    @Override
    public void close() {
        dataSource.close();
        if (rtcpChannel != null) {
            rtcpChannel.close();
        }
    }
}
