// Stand-in for a media player's DRM event dispatcher (passed through only).
package drm;

public class EventDispatcher {
}
