// Stand-in for a media player's "DRM scheme not supported" exception.
package drm;

public class DrmUnsupportedException extends Exception {
}
