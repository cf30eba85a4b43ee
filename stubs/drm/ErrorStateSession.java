// Stand-in for a media player's DRM session that is already in the error state and carries its error.
package drm;

public class ErrorStateSession implements Session {
    public final SessionException error;

    // The trailing int is a class-merging kind tag that nothing reads.
    public ErrorStateSession(SessionException error, int kind) {
        this.error = error;
    }
}
