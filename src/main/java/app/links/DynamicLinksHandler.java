/*
 * Routes the two outcomes of an asynchronous call to a dynamic-links plugin. Failures go to one
 * static plugin method. Successes are cast to c_2 and go to another.
 */
package app.links;

import G5.c_2;

import N4.d_2;
import N4.e_2;

import io.flutter.plugins.firebase.dynamiclinks.FlutterFirebaseDynamicLinksPlugin;

public final class DynamicLinksHandler implements e_2, d_2 {
    public final FlutterFirebaseDynamicLinksPlugin plugin;

    public DynamicLinksHandler(FlutterFirebaseDynamicLinksPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void D(Exception exc) {
        FlutterFirebaseDynamicLinksPlugin.f(this.plugin, exc);
    }

    @Override
    public final void r(Object result) {
        // A result that is not a c_2 throws ClassCastException here, before the plugin sees it.
        FlutterFirebaseDynamicLinksPlugin.b(this.plugin, (c_2) result);
    }
}
