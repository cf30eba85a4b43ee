// Stand-in for a media player's preacquired DRM session reference; EMPTY releases nothing.
package drm;

public interface SessionReference {
    SessionReference EMPTY = () -> { };

    void release();
}
