/*
 * Checks how the activity-result delegate passes a result to its listeners, and how it finds its
 * activity through a fragment holder.
 */
package app.activityresult;

import static org.junit.Assert.*;

import androidx.fragment.app.FragmentActivity;
import app.host.ActivityHolder;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
    @Test
    @SuppressWarnings("unchecked")
    public void listenersAreAskedInOrderUntilOneHandlesTheResult() {
        FragmentHolder holder = new FragmentHolder();
        ActivityResultDelegate delegate = new ActivityResultDelegate(holder);
        // With no listeners, the result counts as unhandled.
        assertFalse(delegate.onActivityResult(1, 0, null));
        List<String> asked = new ArrayList<>();
        for (String name : new String[]{"first", "handler", "last"}) {
            // Each listener records its name, then claims the result only if its name is handler,
            // because add always returns true.
            delegate.listeners.add((ActivityResultListener) (request, result, data) -> asked.add(name) && name.equals("handler"));
        }
        assertTrue(delegate.onActivityResult(1, 0, null));
        // last is never asked: asking stops at the first listener that returns true.
        assertEquals(List.of("first", "handler"), asked);

        // getActivity throws the same exception type in two cases: when the holder has no activity
        // holder, and when that holder has no activity.
        assertEquals("No Activity", assertThrows(IllegalStateException.class, delegate::getActivity).getMessage());
        holder.activityHolder = new ActivityHolder();
        assertThrows(IllegalStateException.class, delegate::getActivity);
        holder.activityHolder.activity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertSame(holder.activityHolder.activity, delegate.getActivity());
    }
}
