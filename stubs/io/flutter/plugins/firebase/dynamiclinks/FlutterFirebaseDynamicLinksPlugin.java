// Stand-in for the Flutter Firebase dynamic-links plugin (not served; Firebase's link service is
// out of reach): a(...) keeps the request's reply and resolves the link itself, as a task whose
// outcome DynamicLinksHandler hands to b(...) or f(...). A long dynamic link resolves to the deep
// link in its "link" query parameter; a link without one fails.
package io.flutter.plugins.firebase.dynamiclinks;

import G5.c_2;
import N4.InlineExecutor;
import N4.i_2;
import android.net.Uri;
import app.links.DynamicLinksHandler;
import completion.Reply;
import options.Options;

public class FlutterFirebaseDynamicLinksPlugin {
    private Reply pendingReply;

    public static void a(FlutterFirebaseDynamicLinksPlugin plugin, String link, Options options, Reply reply) {
        synchronized (plugin) {
            plugin.pendingReply = reply;
        }
        i_2 lookup = new i_2(null);
        DynamicLinksHandler handler = new DynamicLinksHandler(plugin);
        lookup.a.d(new InlineExecutor(0), task -> {
            String deepLink = Uri.parse((String) task.getResult()).getQueryParameter("link");
            if (deepLink == null) {
                throw new IllegalArgumentException("No deep link in " + link);
            }
            return new c_2(deepLink);
        }).addOnSuccessListener(handler).addOnFailureListener(handler);
        lookup.trySetResult(link);
    }

    public static void b(FlutterFirebaseDynamicLinksPlugin plugin, c_2 data) {
        Reply reply = plugin.takeReply();
        if (reply != null) {
            reply.success(data == null ? null : data.link);
        }
    }

    public static void f(FlutterFirebaseDynamicLinksPlugin plugin, Exception error) {
        Reply reply = plugin.takeReply();
        if (reply != null) {
            reply.error(error);
        }
    }

    private synchronized Reply takeReply() {
        Reply reply = pendingReply;
        pendingReply = null;
        return reply;
    }
}
