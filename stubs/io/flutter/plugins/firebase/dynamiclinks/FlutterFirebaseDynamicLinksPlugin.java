// Stand-in for the Flutter Firebase dynamic-links plugin (not served; Firebase's link service is
// out of reach): a(...) takes a link request and keeps its reply, and the lookup's outcome is
// delivered to that reply through b(...) (the resolved link) or f(...) (the failure).
package io.flutter.plugins.firebase.dynamiclinks;

import G5.c_2;
import completion.Reply;
import options.Options;

public class FlutterFirebaseDynamicLinksPlugin {
    private Reply pendingReply;

    public static void a(FlutterFirebaseDynamicLinksPlugin plugin, String link, Options options, Reply reply) {
        synchronized (plugin) {
            plugin.pendingReply = reply;
        }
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
