/*
 * Robolectric tests for accessibility helpers. A clickable span must perform its action on the
 * wrapped node and pass its id in the arguments. The helper methods must return the
 * collection-item titles, and the chosen component from a share-chooser intent.
 */
package app.accessibility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {
    @Test
    public void spanClickPerformsItsActionWithItsIdOnTheNode() {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        // onClick receives a null view, and the shadow records the performed action and its
        // argument bundle on the node itself.
        new AccessibilityClickableSpan(42, new AccessibilityNodeWrapper(info, 0), AccessibilityNodeInfo.ACTION_CLICK).onClick(null);
        List<Pair<Integer, Bundle>> performed = shadowOf(info).getPerformedActionsWithArgs();
        assertEquals(1, performed.size());
        assertEquals(AccessibilityNodeInfo.ACTION_CLICK, (int) performed.get(0).first);
        assertEquals(42, performed.get(0).second.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }

    @Test
    public void helpersWrapThePlatformCalls() {
        CollectionInfo item = AccessibilityNodeInfoHelper.createCollectionItemInfo(true, 1, 2, 1, 1, false, "Row", "Column");
        assertEquals("Row", AccessibilityNodeInfoHelper.getRowTitle2(item.itemInfo));
        assertEquals("Column", AccessibilityNodeInfoHelper.getColumnTitle2(item.itemInfo));
        ComponentName chosen = new ComponentName("com.example", "com.example.Share");
        assertEquals(chosen, PlatformApiCompat.getChosenComponent(new Intent().putExtra("android.intent.extra.CHOSEN_COMPONENT", chosen)));
        // An extra of the wrong type, here a String, gives null rather than an exception.
        assertNull(PlatformApiCompat.getChosenComponent(new Intent().putExtra("android.intent.extra.CHOSEN_COMPONENT", "text")));
    }
}
