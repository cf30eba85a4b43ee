// Stand-in for Flutter's PlatformViewsController (not served): c(...) disposes the platform views it holds.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class PlatformViewsController {
    public final List<View> views = new ArrayList<>();

    public static void c(PlatformViewsController controller) {
        for (View view : controller.views) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        }
        controller.views.clear();
    }
}
