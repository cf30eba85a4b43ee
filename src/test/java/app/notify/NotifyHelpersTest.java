/*
 * Checks the notification helpers: HTML turned into styled text, Optional unwrapping, the two
 * notification channels with their IDs and importance, and the audio-focus request builders.
 */
package app.notify;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import java.util.Optional;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyHelpersTest {
    @Test
    public void htmlBecomesStyledText() {
        // The bold tags are removed from the text and kept as a bold StyleSpan over the first four
        // characters, "Sale".
        Spanned text = HtmlUtils.fromHtml("<b>Sale</b> today");
        assertEquals("Sale today", text.toString());
        StyleSpan[] bold = text.getSpans(0, 4, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // An empty Optional unwraps to null, a present one to its value.
        assertNull(HtmlUtils.unwrapOptional(Optional.empty()));
        assertEquals("x", HtmlUtils.unwrapOptional(Optional.of("x")));
    }

    @Test
    public void channelsAndBuildersCarryTheirSettings() {
        // The step channel starts at minimum importance; vibration and the badge are off only
        // after the two helper calls made on it.
        NotificationChannel step = NotificationHelper.createStepChannel();
        NotificationHelper.disableVibration(step);
        NotificationHelper.hideBadge(step);
        assertEquals("marketStepChannel", step.getId());
        assertEquals(NotificationManager.IMPORTANCE_MIN, step.getImportance());
        assertFalse(step.shouldVibrate());
        assertFalse(step.canShowBadge());
        NotificationChannel benefits = NotificationHelper.createDefaultChannel();
        assertEquals("B", benefits.getId());
        assertEquals(NotificationManager.IMPORTANCE_MAX, benefits.getImportance());
        AudioFocusRequest request = NotificationHelper.newAudioFocusBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build();
        // A builder copied from a built request keeps that request's focus gain.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, NotificationHelper.copyAudioFocusBuilder(request).build().getFocusGain());
    }
}
