/*
 * Clickable text span that, on a tap, asks the wrapped accessibility node to perform its stored
 * action, passing this span's virtual view id in a Bundle under SPAN_ID.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public static final String SPAN_ID = "ACCESSIBILITY_CLICKABLE_SPAN_ID";
    public final AccessibilityNodeWrapper host;
    public final int action;
    public final int virtualViewId;


    public AccessibilityClickableSpan(int virtualViewId, AccessibilityNodeWrapper accessibilityNodeWrapper,int action) {
        this.virtualViewId = virtualViewId;
        this.host = accessibilityNodeWrapper;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // A new Bundle is built on each click, so no arguments carry over between taps.
        Bundle arguments = new Bundle();
        arguments.putInt(SPAN_ID, this.virtualViewId);
        this.host.info.performAction(this.action, arguments);
    }
}
