// Stand-in for an RTSP client's RTP data channel interface.
package rtsp;

public interface DataChannel {
}
