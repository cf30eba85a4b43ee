/*
 * Receives typed messages that install two nested handlers. Start and stop calls are forwarded to
 * the camera-motion handler, and release calls to the video-frame-metadata handler. Type 7 sets
 * the metadata handler, type 8 the camera handler, and type 10000 accepts only null. Any other
 * type is ignored.
 */
package app.player;

public final class PlayerMessageHandler implements MessageTarget {
    public PlayerMessageHandler cameraMotionListener;
    public PlayerMessageHandler videoFrameMetadataListener;

    public static final int MSG_SET_CAMERA_MOTION_LISTENER = 8;
    public static final int MSG_SET_VIDEO_FRAME_METADATA_LISTENER = 7;
    public static final int MSG_SET_SPHERICAL_SURFACE_VIEW = 10000;

    @Override
    public final void h(int messageType, Object message) {
        // For example, h(8, x) passes the first test and fails the second, so it stores x as the
        // camera handler. h(7, null) clears the metadata handler.
        if (messageType != MSG_SET_VIDEO_FRAME_METADATA_LISTENER) {
            if (messageType != MSG_SET_CAMERA_MOTION_LISTENER) {
                if (messageType != MSG_SET_SPHERICAL_SURFACE_VIEW) {
                    return;
                }
                // For type 10000, a non-null message throws ClassCastException, and null is
                // accepted without storing anything.
                if (message != null) {
                    throw new ClassCastException();
                }
                return;
            }
            // A message that is not a PlayerMessageHandler throws ClassCastException here, and
            // null clears the handler.
            this.cameraMotionListener = (PlayerMessageHandler) message;
            return;
        }
        this.videoFrameMetadataListener = (PlayerMessageHandler) message;
    }

    public final void onStarted() {
        // Reading the field once into a local means the null check and the call use the same
        // reference. The call can pass down a chain of nested handlers.
        PlayerMessageHandler playerMessageHandler = this.cameraMotionListener;
        if (playerMessageHandler != null) {
            playerMessageHandler.onStarted();
        }
    }

    public final void onStopped() {
        PlayerMessageHandler playerMessageHandler = this.cameraMotionListener;
        if (playerMessageHandler != null) {
            playerMessageHandler.onStopped();
        }
    }

    public final void onReleased() {
        PlayerMessageHandler playerMessageHandler = this.videoFrameMetadataListener;
        if (playerMessageHandler != null) {
            playerMessageHandler.onReleased();
        }
    }
}
