// Stand-in for a media player's DRM session (repackaged library internal).
package drm;

public interface Session {
}
