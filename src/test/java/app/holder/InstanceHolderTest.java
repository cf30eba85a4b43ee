/*
 * Checks that getCache builds its cache around the application context rather than the activity
 * passed in, and returns that same instance when asked from a second activity.
 */
package app.holder;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceHolderTest {
    @Test
    public void buildsOneCacheFromTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        a3.n_2 cache = InstanceHolder.getCache(activity);
        assertSame(activity.getApplicationContext(), cache.context);
        assertSame(cache, InstanceHolder.getCache(Robolectric.buildActivity(Activity.class).get()));
    }
}
