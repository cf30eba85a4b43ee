/*
 * Keeps an AccessibilityNodeProvider in a final field, with HOST_VIEW_ID fixed at -1 as a constant
 * beside it.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

@SuppressWarnings({"deprecation", "UnusedReturnValue"})
public final class NodeProviderHolder {
    public static final int HOST_VIEW_ID = -1;
    public final AccessibilityNodeProvider provider;

    public NodeProviderHolder(AccessibilityNodeProvider accessibilityNodeProvider) {
        this.provider = accessibilityNodeProvider;
    }
}
