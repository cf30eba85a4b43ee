/*
 * Static pass-through helpers for newer AccessibilityNodeInfo calls: selectable-text and unique-id
 * state, extra rendering info, collection item titles, child and parent lookup with a prefetching
 * strategy, and building collection item info. Child and parent lookups wrap the platform node in
 * AccessibilityNodeWrapper and pass null through when there is none.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

@SuppressWarnings("UnusedDeclaration")
public abstract class AccessibilityNodeInfoHelper {
    public static AccessibilityNodeInfo.ExtraRenderingInfo getExtraRenderingInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getExtraRenderingInfo();
    }

    /**
     * The argument is typed Object and cast here, so anything other than a CollectionItemInfo
     * throws ClassCastException.
     */
    public static String getRowTitle2(Object itemInfo) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) itemInfo).getRowTitle();
    }

    public static String getColumnTitle2(Object itemInfo) {
        return ((AccessibilityNodeInfo.CollectionItemInfo) itemInfo).getColumnTitle();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static void setTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo, boolean selectable) {
        accessibilityNodeInfo.setTextSelectable(selectable);
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static void setUniqueId(AccessibilityNodeInfo accessibilityNodeInfo, String uniqueId) {
        accessibilityNodeInfo.setUniqueId(uniqueId);
    }

    public static AccessibilityNodeWrapper getChild(AccessibilityNodeInfo accessibilityNodeInfo, int index, int prefetchingStrategy) {
        AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(index, prefetchingStrategy);
        // A found child is wrapped with 0 as the wrapper's second argument; a null child yields
        // null rather than a wrapper.
        return child != null ? new AccessibilityNodeWrapper(child, 0) : null;
    }

    public static AccessibilityNodeWrapper getParent(AccessibilityNodeInfo accessibilityNodeInfo, int prefetchingStrategy) {
        AccessibilityNodeInfo parent = accessibilityNodeInfo.getParent(prefetchingStrategy);
        return parent != null ? new AccessibilityNodeWrapper(parent, 0) : null;
    }

    public static CollectionInfo createCollectionItemInfo(boolean heading, int columnIndex, int rowIndex, int columnSpan, int rowSpan, boolean selected, String rowTitle, String columnTitle) {
        // Every builder field is set from the arguments, and the built item is handed to a
        // CollectionInfo wrapper.
        return new CollectionInfo(new AccessibilityNodeInfo.CollectionItemInfo.Builder().setHeading(heading).setColumnIndex(columnIndex).setRowIndex(rowIndex).setColumnSpan(columnSpan).setRowSpan(rowSpan).setSelected(selected).setRowTitle(rowTitle).setColumnTitle(columnTitle).build());
    }
}
