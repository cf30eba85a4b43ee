/*
 * Checks three player pieces under Robolectric: equality and the offset bound of LiveOffsetConfig
 * built from a mutable builder, where PlayerMessageHandler stores its listeners, and when
 * PlaybackResetter posts to the playback Handler. Each test builds its own objects, so the tests
 * share no state.
 */
package app.player;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Test
    public void liveOffsetIsReachedUpToTheMaxWhenBothAreSet() {
        LiveOffsetConfigBuilder builder = new LiveOffsetConfigBuilder();
        // A config made from an untouched builder does not treat offset 0 as reached.
        assertFalse(new LiveOffsetConfig(builder).isReached(0));
        builder.targetOffsetMs = 3000;
        builder.speed = 1.5f;
        builder.maxOffsetMs = 5000;
        LiveOffsetConfig config = new LiveOffsetConfig(builder);
        // With maxOffsetMs 5000 the bound is inclusive: 5000 is reached and 5001 is not. A far
        // negative offset is not reached either.
        assertTrue(config.isReached(5000));
        assertFalse(config.isReached(5001));
        assertFalse(config.isReached(-9223372036854775807L));
        // A second config from the same builder values must be equal and hash alike. Changing only
        // speed from 1.5 to 1 must break equality.
        LiveOffsetConfig same = new LiveOffsetConfig(builder);
        assertEquals(config, same);
        assertEquals(config.hashCode(), same.hashCode());
        builder.speed = 1f;
        assertNotEquals(config, new LiveOffsetConfig(builder));
    }

    @Test
    public void messagesRouteToTheirListenerAndRejectOtherPayloads() {
        PlayerMessageHandler handler = new PlayerMessageHandler();
        PlayerMessageHandler video = new PlayerMessageHandler(), camera = new PlayerMessageHandler();
        handler.h(7, video);
        handler.h(8, camera);
        // Type 10000 with a null payload and type 3 with a string payload are expected to pass
        // without an exception.
        handler.h(10000, null);
        handler.h(3, "ignored");
        assertSame(video, handler.videoFrameMetadataListener);
        assertSame(camera, handler.cameraMotionListener);
        // A payload of the wrong type for 7, 8 or 10000 is expected to end in ClassCastException.
        // A null payload for 8 clears cameraMotionListener again.
        assertThrows(ClassCastException.class, () -> handler.h(7, "frame listener"));
        assertThrows(ClassCastException.class, () -> handler.h(8, "motion listener"));
        assertThrows(ClassCastException.class, () -> handler.h(10000, "surface view"));
        handler.h(8, null);
        assertNull(handler.cameraMotionListener);
    }

    @Test
    public void resetPostsToThePlayerOnlyWhenSchedulingIsOn() {
        Handler playback = new Handler(Looper.getMainLooper());
        PlayerInternal player = new PlayerInternal();
        // The player's handler wraps a Handler on the main looper, so hasMessages on that Handler
        // shows whether onReset posted message 2.
        player.handler = new p0.PlayerHandler(playback);
        new PlaybackResetter(player).onReset();
        assertFalse(playback.hasMessages(2));
        player.schedulingEnabled = true;
        new PlaybackResetter(player).onReset();
        assertTrue(playback.hasMessages(2));
    }
}
