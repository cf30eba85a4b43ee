package app.links;

import static org.junit.Assert.assertEquals;

import G5.c_2;
import N4.i_2;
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
    public void passesTheTaskOutcomeToThePlugin() {
        List<Object> replies = new ArrayList<>();
        Reply reply = new Reply() {
            @Override public void success(Object result) { replies.add(result); }
            @Override public void error(Throwable error) { replies.add(error); }
        };
        FlutterFirebaseDynamicLinksPlugin plugin = new FlutterFirebaseDynamicLinksPlugin();
        DynamicLinksHandler handler = new DynamicLinksHandler(plugin);

        FlutterFirebaseDynamicLinksPlugin.a(plugin, "https://l.example/a", null, reply);
        i_2 lookup = new i_2(null);
        lookup.a.d(new H1.d_2(0), task -> new c_2(task.getResult() + "/resolved"))
                .addOnSuccessListener(handler).addOnFailureListener(handler);
        lookup.trySetResult("https://example.com");

        FlutterFirebaseDynamicLinksPlugin.a(plugin, "https://l.example/b", null, reply);
        Exception failure = new Exception("no link");
        i_2 failed = new i_2(null);
        failed.a.addOnSuccessListener(handler).addOnFailureListener(handler);
        failed.trySetException(failure);

        assertEquals(List.of("https://example.com/resolved", failure), replies);
    }
}
