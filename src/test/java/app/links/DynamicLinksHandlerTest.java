/*
 * Checks that the dynamic-links plugin's static helper, given a short link, a null second argument
 * and a Reply, reports its outcome through that Reply, with exactly one reply per call.
 */
package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import completion.Reply;
import io.flutter.plugins.firebase.dynamiclinks.FlutterFirebaseDynamicLinksPlugin;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinksHandlerTest {
    @Test
    public void passesTheLookupOutcomeToTheReply() {
        List<Object> replies = new ArrayList<>();
        Reply reply = new Reply() {
            @Override public void success(Object result) { replies.add(result); }
            @Override public void error(Throwable error) { replies.add(error); }
        };
        FlutterFirebaseDynamicLinksPlugin plugin = new FlutterFirebaseDynamicLinksPlugin();
        // The first link carries a link query parameter, whose value comes back as the success
        // result; the second has none and is expected to end in an IllegalArgumentException error.
        FlutterFirebaseDynamicLinksPlugin.a(plugin, "https://market09.page.link/?link=https://market09.example/deep/sale", null, reply);
        FlutterFirebaseDynamicLinksPlugin.a(plugin, "https://market09.page.link/?utm=x", null, reply);
        assertEquals("https://market09.example/deep/sale", replies.get(0));
        assertTrue(replies.get(1) instanceof IllegalArgumentException);
        assertEquals(2, replies.size());
    }
}
