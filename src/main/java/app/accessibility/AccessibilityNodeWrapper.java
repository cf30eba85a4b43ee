package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeWrapper {
    public final AccessibilityNodeInfo info;

    // The int is a merged-class tag that nothing reads.
    public AccessibilityNodeWrapper(AccessibilityNodeInfo info, int kind) {
        this.info = info;
    }
}
